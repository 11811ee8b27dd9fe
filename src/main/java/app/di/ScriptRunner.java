/*
 * Gives app.di one static point for evaluating script in a ConsentWebView.
 */
package app.di;

final class ScriptRunner {
  /**
   * Runs the script in the web view; its result is not used.
   */
  static void run(ConsentWebView view, String script) {
    view.evaluateJavascript(script, null);
  }
}
