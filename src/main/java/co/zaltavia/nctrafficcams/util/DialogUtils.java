/*
 * Shows a titled dialog with a single close button whose body is a WebView showing a page.
 */
package co.zaltavia.nctrafficcams.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.emuneee.nctrafficcams.R;

public class DialogUtils {
    public static void showWebDialog(Context context, int stringId, int url) {
        WebView webView = new WebView(context);
        // url is a string resource ID, not an address; the page address is read from resources,
        // and loading starts before the dialog is shown.
        webView.loadUrl(context.getString(url));

        // A null listener on the positive button means the button only dismisses the dialog.
        new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
              .setTitle(context.getString(stringId))
              .setView(webView)
              .setPositiveButton(R.string.close, null)
              .show();
    }
}
