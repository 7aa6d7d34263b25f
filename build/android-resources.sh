#!/usr/bin/env bash
# Does the Android part of the build that Maven has no plug-in for: unpacks the aar libraries
# that Maven copied to target/aar (their classes onto the class path), compiles the app's and the
# libraries' resources with aapt into R classes and target/resources.ap_, points Robolectric at
# them, and makes the certificate of the translation services' stand-in (stubs/translation-service).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-unpacked"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=()
packages=()
for aar in "$t"/aar/*.aar; do
  dir="$t/aar-unpacked/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$t/classes"; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$t/classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=free.translator.sloveng
PROPERTIES
# One key and self-signed certificate for both service names; surefire's JVM trusts this store.
if [ ! -f "$t/stand-in.p12" ]; then
  keytool -genkeypair -keystore "$t/stand-in.p12" -storetype PKCS12 -storepass stand-in -alias stand-in \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=translate.google.com \
    -ext san=dns:translate.google.com,dns:mymemory.translated.net >/dev/null 2>&1
fi
