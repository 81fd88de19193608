package callatix;

/**
 * The utilities UserWizard uses, sharing common's password encoding.
 */
public class common2 {
    common common_code = null;

    public common2(boolean gui) {
        common_code = new common(gui);
    }

    public String encode_pass(String raw) {
        return common_code.encode_pass(raw);
    }

    public String last(String path) {
        return common_code.last(path);
    }
}
