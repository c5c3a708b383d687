/*
 * Lists three privacy stack kinds and exposes them as a Kotlin EnumEntries list, built once from
 * values() and cached.
 */
package renrevik.core.basic.stacks;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum PrivacyStackType {
    Privacy,
    User,
    VIP;

    private static final EnumEntries<PrivacyStackType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    
    public static EnumEntries<PrivacyStackType> getEntries() {
        return $ENTRIES;
    }
}
