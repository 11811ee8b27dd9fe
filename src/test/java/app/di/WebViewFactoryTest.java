/*
 * Tests the app.di factories: each get fills its holder with the shared AppModule executor or with
 * the provider it was given. WebViewFactory builds a ConsentWebView with a bridge, and callScript
 * posts its script to the main looper.
 */
package app.di;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewFactoryTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void factoriesBuildTheirObjects() {
        Provider appProvider = () -> app;
        // The null arguments are not needed for get to return these holders.
        assertSame(AppModule.executor, ((ExecutorHolder) new ExecutorFactory(null).get()).executor);
        ExecutorApplicationHolder h = (ExecutorApplicationHolder) new ExecutorBoundFactory(appProvider, null).get();
        assertSame(appProvider, h.applicationProvider);
        assertSame(AppModule.executor, h.executor);
        assertSame(app, ((AppComponent) new ApplicationFactory(appProvider).get()).application);
    }

    @Test
    public void consentWebViewRunsScriptsOnTheMainLooper() {
        ConsentWebView view = new WebViewFactory(() -> new WebContext(app), null, new JsBridgeProvider()).get();
        assertNotNull(ConsentWebView.getBridge(view));
        view.callScript("f", "'a'");
        // Nothing has run yet, because the script is posted to the main looper.
        assertNull(shadowOf(view).getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idle();
        // The name and the argument text are joined as a call: "f" and "'a'" give "f('a');".
        assertEquals("f('a');", shadowOf(view).getLastEvaluatedJavascript());
    }

    @Test
    public void recognisesConsentUrls() {
        // A null first argument is accepted, and only the consent scheme matches.
        assertTrue(ConsentWebView.isConsentUrl(null, "consent://ok"));
        assertFalse(ConsentWebView.isConsentUrl(null, "https://x"));
        assertFalse(ConsentWebView.isConsentUrl(null, null));
    }
}
