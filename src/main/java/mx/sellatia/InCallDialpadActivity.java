/*
 * Shows a dial pad during a call, on top of the lock screen and with the screen kept on. The
 * address field is disabled, and the erase button is the only code here that changes its text.
 * Hide closes the screen, and hang-up finishes with result code 7835.
 */
package mx.sellatia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import org.linphone.ui.AddressText;
import org.linphone.ui.Numpad;

public class InCallDialpadActivity extends Activity {

    Numpad numpad;
    Button mHideNumpad;
    Button mHangup;
    private AddressText mAddress;
    private ImageButton mAddContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_in_call_dialpad);
        numpad = (Numpad) findViewById(R.id.numpad);
        mHideNumpad = (Button) findViewById(R.id.hide_keyboard);
        mHangup = (Button) findViewById(R.id.hangUp);
        mAddress = (AddressText) findViewById(R.id.Adress);
        // Disabled so the user cannot type in the field directly; the erase handlers below still
        // change its text through getEditableText.
        mAddress.setEnabled(false);
        mHideNumpad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult call is made here, so the caller gets RESULT_CANCELED and can tell
                // this apart from the hang-up code.
                InCallDialpadActivity.this.finish();
            }
        });
        mHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // Result code telling the caller to hang up the call
                setResult(7835, returnIntent);
                InCallDialpadActivity.this.finish();
            }
        });

        ImageButton erase = (ImageButton) findViewById(R.id.Erase);
        erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddress.getText().length() > 0) {
                    // Deletes the character before the cursor, or the last one when there is no
                    // cursor. Nothing happens when the cursor is at position 0.
                    int lBegin = mAddress.getSelectionStart();
                    // With text "123" and no cursor, lBegin becomes 3 and the range 2 to 3 is
                    // deleted, which removes "3".
                    if (lBegin == -1) lBegin = mAddress.getEditableText().length();
                    if (lBegin > 0) {
                        mAddress.getEditableText().delete(lBegin - 1, lBegin);
                    }
                }
            }
        });
        erase.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAddress.getEditableText().clear();
                // Returning false leaves the event unconsumed, so the click handler may also run,
                // but its length check makes it do nothing on the now empty field.
                return false;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
