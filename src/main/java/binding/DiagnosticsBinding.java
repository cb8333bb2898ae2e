/*
 * Holds the root LinearLayout of debug_page_diagnostics and its thirteen button rows, each set
 * once in the constructor and never changed. The constructor only stores the references it gets.
 * It looks nothing up and checks nothing for null, so whoever builds it must pass views already
 * found in the inflated layout, in the constructor's parameter order.
 */
package binding;

import android.widget.LinearLayout;

/**
 * View binding of layout debug_page_diagnostics: the diagnostics menu buttons, found by DiagnosticsFragment.
 */
public final class DiagnosticsBinding {
    public final LinearLayout root;
    public final LinearLayout benchmarkCryptoserviceButton;
    public final LinearLayout customUserYamlButton;
    public final LinearLayout customYamlButton;
    public final LinearLayout dnstxtButton;
    public final LinearLayout iplirconfButton;
    public final LinearLayout iplirdiagAlgButton;
    public final LinearLayout iplirdiagButton;
    public final LinearLayout iplirdiagDnsproxyButton;
    public final LinearLayout monitorSelfButton;
    public final LinearLayout nodeinfoButton;
    public final LinearLayout trafficStatisticsButton;
    public final LinearLayout userinfoButton;
    public final LinearLayout vpnconfigButton;

    /**
     * All fourteen parameters share the type LinearLayout, so swapping two arguments still
     * compiles but ties a button to the wrong field. Keep the argument order in step with the
     * field list.
     */
    public DiagnosticsBinding(LinearLayout root, LinearLayout benchmarkCryptoserviceButton, LinearLayout customUserYamlButton, LinearLayout customYamlButton, LinearLayout dnstxtButton, LinearLayout iplirconfButton, LinearLayout iplirdiagAlgButton, LinearLayout iplirdiagButton, LinearLayout iplirdiagDnsproxyButton, LinearLayout monitorSelfButton, LinearLayout nodeinfoButton, LinearLayout trafficStatisticsButton, LinearLayout userinfoButton, LinearLayout vpnconfigButton) {
        this.root = root;
        this.benchmarkCryptoserviceButton = benchmarkCryptoserviceButton;
        this.customUserYamlButton = customUserYamlButton;
        this.customYamlButton = customYamlButton;
        this.dnstxtButton = dnstxtButton;
        this.iplirconfButton = iplirconfButton;
        this.iplirdiagAlgButton = iplirdiagAlgButton;
        this.iplirdiagButton = iplirdiagButton;
        this.iplirdiagDnsproxyButton = iplirdiagDnsproxyButton;
        this.monitorSelfButton = monitorSelfButton;
        this.nodeinfoButton = nodeinfoButton;
        this.trafficStatisticsButton = trafficStatisticsButton;
        this.userinfoButton = userinfoButton;
        this.vpnconfigButton = vpnconfigButton;
    }

    /**
     * Returns the same root passed in, the view to hand to whoever shows this layout.
     */
    public LinearLayout getRoot() {
        return root;
    }
}
