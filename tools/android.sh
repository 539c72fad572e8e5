#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs onto the class paths, relocates the old
# support-library names of Glide 3 and view-pager-transforms, and has Debian's aapt make R and the
# resources apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/aapt" && mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt" "$T/android"
res=() pkgs=()
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for aar in "$T"/aar/$kind/*.aar; do
    [ -f "$aar" ] || continue
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$out"
    done
    if [ $kind = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
# Glide 3 and view-pager-transforms name android.support classes: relocate them to androidx
J=$T/jetify
printf '%s\n' 'rule android.support.v4.app.** androidx.fragment.app.@1' \
  'rule android.support.v4.view.ViewPager* androidx.viewpager.widget.ViewPager@1' > "$J/rules.txt"
rm -rf "$J/vpt" && unzip -q -o "$J"/view-pager-transforms-*.aar classes.jar -d "$J/vpt"
for jar in "$J"/glide-*.jar "$J/vpt/classes.jar"; do
  java -jar "$J"/jarjar-*.jar process "$J/rules.txt" "$jar" "$J/out.jar"
  unzip -q -o "$J/out.jar" -x 'META-INF/*' -d "$T/classes"
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${res[@]}" --extra-packages "$extra" \
  -A src/main/assets -J "$T/generated-sources/aapt" -F "$T/android/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=com.lorvozo
PROPS
