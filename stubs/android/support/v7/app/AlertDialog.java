/*
 * Stand-in for the support library's AlertDialog (android.support.v7.app.AlertDialog). Its
 * builder, with obfuscated member names, hands on to android.app.AlertDialog.Builder.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog {

    public static class Builder {

        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        /** setTitle */
        public Builder a(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        /** setMessage */
        public Builder b(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        /** setMessage */
        public Builder b(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** setView */
        public Builder a(View view) {
            builder.setView(view);
            return this;
        }

        /** setPositiveButton */
        public Builder a(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** setNegativeButton */
        public Builder b(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /** create */
        public android.app.AlertDialog a() {
            return builder.create();
        }
    }
}
