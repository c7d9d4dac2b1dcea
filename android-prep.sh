#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs and the apklib that
# maven-dependency-plugin copied to target/android-libs, puts the AAR classes on the class paths,
# adds the apklib sources, and runs Debian's aapt to make R and the resources apk for Robolectric.
set -euo pipefail
base=$1
target=$2
libs=$target/android-libs
gen=$target/generated-sources/android
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

rm -rf "$libs/x" "$gen"
mkdir -p "$libs/x" "$gen" "$target/classes" "$target/test-classes"

resdirs=()
packages=()
for scope in "$libs"/*/; do
  scope=$(basename "$scope")
  [ "$scope" = x ] && continue
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  for archive in "$libs/$scope"/*.aar "$libs/$scope"/*.apklib; do
    [ -f "$archive" ] || continue
    name=$(basename "${archive%.*}")
    dir=$libs/x/$name
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$archive")
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$classes" && jar xf "$j" && rm -rf META-INF)
    done
    [ -d "$dir/src" ] && cp -r "$dir/src/." "$gen/"
    if [ "$scope" != test ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      resdirs+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done
find "$gen" -type f ! -name '*.java' -delete

extra=()
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" "${extra[@]}"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
EOF
