#!/usr/bin/env bash
# Android resource step of the Maven build (called by pom.xml with the target folder).
# Unpacks each AAR that Maven copied to target/aar, puts its classes in target/classes, runs Debian's
# aapt over src/main/res and the AARs' res folders to make the R classes of the app and of every
# library package and the resource APK, and writes the test_config.properties through which
# Robolectric finds that APK and manifest.
set -euo pipefail
target=$(cd "$1" && pwd)
base=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
resources=(-S "$base/src/main/res")
packages=()
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/assets"
for file in "$target"/aar/*.aar; do
  aar="${file%.aar}/"
  rm -rf "$aar" && mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$target/classes"; fi
  done
  # androidx AARs give classes only: their attributes clash with the support library's same-named
  # ones, which serve both.
  case "$(basename "$file")" in androidx.*) ;; *)
    if [ -d "$aar"res ]; then resources+=(-S "$aar"res); fi ;;
  esac
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)")
done
# Kotlin module files of the AARs (newer Kotlin than this build's) would stop kotlinc.
rm -f "$target"/classes/META-INF/*.kotlin_module
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${resources[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=air.kdk.indonesia
PROPS
