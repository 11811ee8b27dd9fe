package app.di;

import android.os.Handler;
import android.webkit.WebView;

public final class ConsentWebView extends WebView {
  private final Handler handler;
  private final JsBridge bridge;
  private boolean loaded = false;
  
  static boolean isConsentUrl(ConsentWebView view, String url) {
    // A null URL gives false.
    return url != null && url.startsWith("consent://");
  }
  
  static JsBridge getBridge(ConsentWebView view) {
    return view.bridge;
  }
  
  static void markLoaded(ConsentWebView view, boolean value) {
    view.loaded = true;
  }
  
  public final void callScript(String function, String arg) {
    // With function f and arg x the script is "f(x);"; arg is inserted as written.
    String script = function + "(" + arg + ");";
    handler.post(() -> ScriptRunner.run(this, script));
  }
  
  static boolean isLoaded(ConsentWebView view) {
    return view.loaded;
  }
  
  public ConsentWebView(WebContext context, Handler handler, JsBridge bridge) {
    super(context);
    this.handler = handler;
    this.bridge = bridge;
    
  }
}
