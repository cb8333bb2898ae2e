package app.debug

/**
 * Actions of the debug diagnostics menu. The activity hosting the debug pages (DebugActivity)
 * implements them; DiagnosticsFragment's buttons reach them through DiagnosticsHost.
 */
interface DebugMenuActions {
    fun openUserInfo()
    fun openAppList()
    fun openVpnConfig()
    fun openIplirConf()
    fun openDnsFile()
    fun openCustomConfig()
    fun openCustomUserConfig()
    fun showDnsProxyInfo()
    fun openDnsFragment()
    fun showFirewallRules()
    fun showIpSettingsNodeInfo()
    fun showAdaptersInfo()
    fun dumpNodeInfo()
    fun openTrafficStatistics()
    fun openCryptoBenchmark()
}
