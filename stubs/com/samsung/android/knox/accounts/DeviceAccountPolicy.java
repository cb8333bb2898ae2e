// Stand-in for the Samsung Knox SDK's DeviceAccountPolicy (not published on Maven Central). Without a Knox
// device there are no supported account types and no list can be changed: every change answers false.
package com.samsung.android.knox.accounts;

import java.util.ArrayList;
import java.util.List;

public class DeviceAccountPolicy {
    public List<String> getSupportedAccountTypes() { return new ArrayList<>(); }
    public boolean addAccountsToAdditionBlackList(String type, List<String> accounts) { return false; }
    public boolean addAccountsToAdditionWhiteList(String type, List<String> accounts) { return false; }
    public boolean addAccountsToRemovalBlackList(String type, List<String> accounts) { return false; }
    public boolean addAccountsToRemovalWhiteList(String type, List<String> accounts) { return false; }
    public boolean removeAccountsFromAdditionBlackList(String type, List<String> accounts) { return false; }
    public boolean removeAccountsFromAdditionWhiteList(String type, List<String> accounts) { return false; }
    public boolean removeAccountsFromRemovalBlackList(String type, List<String> accounts) { return false; }
    public boolean removeAccountsFromRemovalWhiteList(String type, List<String> accounts) { return false; }
    public boolean clearAccountsFromAdditionList(String type) { return false; }
    public boolean clearAccountsFromRemovalList(String type) { return false; }
}
