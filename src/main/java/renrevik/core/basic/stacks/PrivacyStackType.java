package renrevik.core.basic.stacks;

import m3.EnumEntriesHelper;

import rc.EnumEntries;

public enum PrivacyStackType {
    Privacy,
    User,
    VIP;

    /**
     * Built once from values(), so entries keep declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesHelper.of(values());
    
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
