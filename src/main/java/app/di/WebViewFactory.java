/*
 * Each get call builds a new ConsentWebView from the WebContext of the context provider,
 * AppModule's static Handler and the JsBridge of the bridge provider.
 */
package app.di;

import android.os.Handler;

public final class WebViewFactory implements Supplier {
  private final Provider contextProvider;
  
  private final Provider spareProvider;
  
  private final Provider bridgeProvider;
  
  @Override
  public final ConsentWebView get() {
    WebContext context = (WebContext) contextProvider.get();
    Handler handler = AppModule.handler;
    Checks.checkNotNull(handler);
    // bridgeProvider must be a JsBridgeProvider, or this cast throws ClassCastException.
    JsBridge bridge = ((JsBridgeProvider) bridgeProvider).get();
    return new ConsentWebView(context, handler, bridge);
  }
  
  public WebViewFactory(Provider contextProvider, Provider spareProvider, Provider bridgeProvider) {
    this.contextProvider = contextProvider;
    this.spareProvider = spareProvider;
    this.bridgeProvider = bridgeProvider;
  }
}
