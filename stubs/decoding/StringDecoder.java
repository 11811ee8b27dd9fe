// Stand-in for the puzzle store's decoding, which is not rebuilt: it decodes nothing and refuses,
// so the game plays the stored puzzle as it is.
package decoding;

public class StringDecoder {

    public static String decode(String input) {
        throw new UnsupportedOperationException("puzzle decoding is not available");
    }
}
