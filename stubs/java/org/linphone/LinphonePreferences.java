// Stand-in for the Linphone SIP library's LinphonePreferences: its AccountBuilder saves a SIP account (proxy config and credentials) in the core.
package org.linphone;

import android.text.TextUtils;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneAuthInfo;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;

public class LinphonePreferences {

	private static LinphonePreferences instance;

	public static synchronized LinphonePreferences instance() {
		if (instance == null) instance = new LinphonePreferences();
		return instance;
	}

	public static class AccountBuilder {
		private final LinphoneCore lc;
		private String username;
		private String password;
		private String domain;
		private String proxy;
		private LinphoneAddress.TransportType transport = LinphoneAddress.TransportType.LinphoneTransportUdp;
		private boolean outboundProxyEnabled;

		public AccountBuilder(LinphoneCore lc) {
			this.lc = lc;
		}

		public AccountBuilder setUsername(String username) {
			this.username = username;
			return this;
		}

		public AccountBuilder setPassword(String password) {
			this.password = password;
			return this;
		}

		public AccountBuilder setDomain(String domain) {
			this.domain = domain;
			return this;
		}

		public AccountBuilder setProxy(String proxy) {
			this.proxy = proxy;
			return this;
		}

		public AccountBuilder setTransport(LinphoneAddress.TransportType transport) {
			this.transport = transport;
			return this;
		}

		public AccountBuilder setOutboundProxyEnabled(boolean enabled) {
			this.outboundProxyEnabled = enabled;
			return this;
		}

		/** Adds the account (identity sip:username@domain) and its credentials to the core. */
		public void saveNewAccount() throws LinphoneCoreException {
			// This stub throws when the username or domain is empty; Linphone's saveNewAccount
			// logs a warning and returns without saving.
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(domain)) {
				throw new LinphoneCoreException("Faltan el usuario o el dominio");
			}
			String proxyUri = TextUtils.isEmpty(proxy) ? "sip:" + domain : proxy;
			if (transport == LinphoneAddress.TransportType.LinphoneTransportTcp) {
				proxyUri += ";transport=tcp";
			} else if (transport == LinphoneAddress.TransportType.LinphoneTransportTls) {
				proxyUri += ";transport=tls";
			}
			lc.addAuthInfo(new LinphoneAuthInfo(username, password, null, domain));
			lc.addProxyConfig(new LinphoneProxyConfig("sip:" + username + "@" + domain, proxyUri,
					outboundProxyEnabled ? proxyUri : null));
		}
	}
}
