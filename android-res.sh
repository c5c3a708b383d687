#!/usr/bin/env bash
# Android resource step for a Maven build (run by exec-maven-plugin in generate-sources).
# usage: android-res.sh TARGET_DIR ANDROID_PACKAGE MARKET
# Needs: apt-get install aapt android-framework-res unzip
#  1. AAR classes.jar (+ libs/*.jar) -> target/classes (main AARs) or target/test-classes (test AARs)
#  2. aapt: one resource table for the app + all AAR res/ folders,
#     R.java for the app package and for every AAR package that has resources,
#     and target/resources.ap_ (resources.arsc + binary manifest) for Robolectric.
#  3. target/test-classes/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
T=$1
PKG=$2
MARKET=$3
B=$(cd "$(dirname "$0")" && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "android-res.sh: needs 'apt-get install aapt android-framework-res'" >&2; exit 1; }

AAR=$T/aar
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"

# ---- 1. unpack each AAR (copied by maven-dependency-plugin to target/aar/<scope>/x.aar) and its classes
for scope_dir in "$AAR"/*/; do
  scope=$(basename "$scope_dir")
  dest=$T/classes
  [ "$scope" = test ] && dest=$T/test-classes
  for a in "$scope_dir"*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -qo "$a" 'classes.jar' 'libs/*.jar' 'AndroidManifest.xml' 'R.txt' 'res/*' 'assets/*' -d "$d" 2>/dev/null || [ $? -eq 11 ]
      # aapt 1 predates some aapt2 syntax used in AAR values files
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
      fi
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$dest"
      done
    fi
  done
done

# ---- 2. resources
# the app's res/ comes first: aapt gives the first -S the highest priority
app_args=(-S "$B/src/main/res")
[ -d "$B/src/main/assets" ] && app_args+=(-A "$B/src/main/assets")
res_args=()
pkgs=()
for d in "$AAR"/*/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  [ -d "$d/assets" ] && res_args+=(-A "$d/assets")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs+=("$p")
  fi
done
extra=$( (printf '%s\n' "${pkgs[@]}"; echo com.renrevik.imageservice) | grep -vx androidx.navigation.common | sort -u | paste -sd: -)
manifest=$B/src/main/AndroidManifest.xml
[ -f "$B/src/test/AndroidManifest.xml" ] && manifest=$B/src/test/AndroidManifest.xml

# Debian's aapt links against the API 29 framework-res.apk. AAR resources also use newer
# framework attributes (androidx.core: <attr name="android:lStar"/>, API 31). Give aapt a tiny
# extra "android" package that declares them with their real ids (the ids are in each AAR's
# R.txt and in android.R.attr of android-all); aapt merges it with framework-res.apk.
ext=$T/android-ext
mkdir -p "$ext/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$ext/AndroidManifest.xml"
cat > "$ext/res/values/attrs.xml" <<'XML'
<resources>
    <attr name="lStar" format="float" />
    <public type="attr" name="lStar" id="0x01010647" />
    <attr name="dataExtractionRules" format="reference" />
    <public type="attr" name="dataExtractionRules" id="0x0101063e" />
</resources>
XML
aapt package -f -x -M "$ext/AndroidManifest.xml" -S "$ext/res" -F "$ext/android-ext.apk"

rm -rf "$T/generated-sources/aapt"/*
aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$FW" -I "$ext/android-ext.apk" \
  "${app_args[@]}" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/aapt" \
  -F "$T/resources.ap_" \
  2> >(grep -v -e '^ResourceType W' -e 'entry index(' >&2)

# ---- 3. BuildConfig: the store this build is for (pom property android.market)
cat > "$T/generated-sources/aapt/${PKG//.//}/BuildConfig.java" <<JAVA
package $PKG;

public final class BuildConfig {
    public static final com.renrevik.concentrate.constants.Market MARKET =
            com.renrevik.concentrate.constants.Market.$MARKET;
}
JAVA

# ---- 4. Robolectric build-system properties
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-res.sh: $(echo "$extra" | tr : '\n' | wc -l) library R packages, $(find "$T/generated-sources/aapt" -name R.java | wc -l) R.java files"
