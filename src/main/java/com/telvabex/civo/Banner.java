package com.telvabex.civo;

/**
 * Banner vigente: su url y su fecha de fin, tal como los guarda Utils.setCurrentBanner.
 */
public class Banner {

	private final String url;
	private final String fecha_fin;

	public Banner(String url, String fecha_fin) {
		this.url = url;
		this.fecha_fin = fecha_fin;
	}
}
