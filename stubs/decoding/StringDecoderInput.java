// Stand-in for the puzzle store's decoding input. That decoding is not rebuilt: the stored puzzles
// are plain, and this input only hands on the stored text.
package decoding;

public class StringDecoderInput {

    private final String encoded;

    public StringDecoderInput(String encoded) {
        this.encoded = encoded;
    }

    public String read() {
        return encoded;
    }
}
