#!/usr/bin/env bash
# Maven's generate-sources step for the Android parts: unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class path (target/classes), links the app's and the AARs' resources with
# Debian's aapt into R.java and target/resources.ap_, writes each library's own R class, and writes the
# test_config.properties through which Robolectric finds the app's manifest and resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/generated-ids/values" "$T/test-classes/com/android/tools"

for aar in "$T"/aars/*.aar; do
    dir="${aar%.aar}"
    [ -d "$dir" ] && continue
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"; done
    # aapt v1 reads neither <id name=".."/> nor a format on an android: attribute.
    if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e \
            's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g'
    fi
done

res_dirs=(-S src/main/res)
for dir in "$T"/aars/*/; do [ -d "$dir/res" ] && res_dirs+=(-S "${dir}res"); done

# Every id named anywhere, declared up front, since aapt v1 refuses an @id used before its @+id.
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_.]+' src/main/res "$T"/aars/*/res 2>/dev/null | sed -E 's/@\+?id\///' | sort -u |
        sed -E 's/.*/    <item type="id" name="&"\/>/'
    echo '</resources>'
} > "$T/generated-ids/values/ids.xml"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_dirs[@]}" -S "$T/generated-ids" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" --output-text-symbols "$T" -F "$T/resources.ap_"

# Each library reads its own R: the names its R.txt lists, with the values aapt gave them here.
declare -A symbols
for dir in "$T"/aars/*/; do
    [ -s "$dir/R.txt" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | sed -E 's/package="([^"]*)"/\1/')
    [ -n "$pkg" ] && symbols[$pkg]+=" $dir/R.txt"
done
for pkg in "${!symbols[@]}"; do
    out="$T/generated-sources/r/${pkg//.//}"
    mkdir -p "$out"
    # shellcheck disable=SC2086
    sort -u ${symbols[$pkg]} | awk -v pkg="$pkg" '
        FNR == NR { vals[$2 " " $3] = $0; next }
        ($2 " " $3) in vals && !seen[$2 " " $3]++ { byType[$2] = byType[$2] vals[$2 " " $3] "\n" }
        END {
            print "package " pkg ";"
            print "public final class R {"
            for (t in byType) {
                print "    public static final class " t " {"
                n = split(byType[t], lines, "\n")
                for (i = 1; i <= n; i++) {
                    if (lines[i] == "") continue
                    split(lines[i], f, " ")
                    v = lines[i]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
                    print "        public static " f[1] " " f[3] " = " v ";"
                }
                print "    }"
            }
            print "}"
        }' "$T/R.txt" - > "$out/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=coop.nisc.android.core
EOF
