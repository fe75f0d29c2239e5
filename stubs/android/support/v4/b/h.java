/*
 * Stand-in for the support library's DialogFragment (android.support.v4.app.DialogFragment, here
 * under its obfuscated name). Added with a tag, it shows the android.app.Dialog that b() makes
 * while it is started; dismissing that dialog removes the fragment.
 */
package android.support.v4.b;

import android.app.Dialog;
import android.content.DialogInterface;

public class h extends i {

    private Dialog dialog;

    /** onCreateDialog */
    public Dialog b() {
        return new Dialog(g());
    }

    @Override
    public void c() {
        super.c();
        if (dialog == null) {
            dialog = b();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    remove();
                }
            });
        }
        dialog.show();
    }

    @Override
    public void d() {
        super.d();
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void q() {
        super.q();
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }

    /** dismiss: closes the dialog, whose dismissal removes this fragment */
    public void a(boolean allowStateLoss) {
        if (dialog != null) {
            dialog.dismiss();
        } else {
            remove();
        }
    }

    private void remove() {
        if (isAdded() && !isRemoving()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
