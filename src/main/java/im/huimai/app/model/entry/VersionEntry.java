package im.huimai.app.model.entry;

/**
 * The fir.im app-version reply. No caller reads any of its values yet, so it keeps none.
 */
public class VersionEntry extends BaseEntry {

    private static final long serialVersionUID = 5120694480153338216L;

}
