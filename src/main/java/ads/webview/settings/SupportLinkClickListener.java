package ads.webview.settings;

import android.content.DialogInterface;
import android.net.Uri;

import ads.webview.SharedState;

/**
 * OnClickListener which opens the DFP support page.
 */
public final class SupportLinkClickListener implements DialogInterface.OnClickListener {

  /**
   * The dialog click uses the host's owner field as the context for opening the support page.
   */
  public final WebViewHost owner;

  public SupportLinkClickListener(WebViewHost owner) {
    this.owner = owner;
  }

  /**
   * The dialog and the pressed button are ignored, so any button opens the same page.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // openUrl is static; the shared instance's field is still read first
    SharedState.instance.launcher.openUrl(owner.owner, Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
  }
}
