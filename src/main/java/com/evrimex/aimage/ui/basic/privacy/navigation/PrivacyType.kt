/*
 * Kinds of legal text; each value selects its own title and string resource in PrivacyScreen.
 */
package com.evrimex.aimage.ui.basic.privacy.navigation

enum class PrivacyType {
    Privacy, User
}
