package dalsanex.ixrovik;

/**
 * The phone's advertising identifier (OAID) as its identifier service answered; null when there is none.
 */
public class OaidResult {

    private final String oaid;

    public OaidResult(String oaid) {
        this.oaid = oaid;
    }

    public String getOAID() {
        return oaid;
    }
}
