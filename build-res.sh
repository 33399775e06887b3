#!/bin/sh
# Unpacks the AARs, runs aapt over the app's and the AARs' resources, and writes Robolectric's
# test_config.properties. Run by Maven in generate-sources (see pom.xml).
set -e
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x && mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
RES_ARGS=""
PKGS="com.syvolin.snssdk:com.syvolin.carcamerabase"
for scope in compile provided runtime test; do
  [ -d $T/aar/$scope ] || continue
  for aar in $T/aar/$scope/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ "$scope" = test ]; then out=$T/test-classes; else out=$T/classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ -d "$dir/res" ] && RES_ARGS="$RES_ARGS -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      case "$pkg" in
        io.realm.android|me.dm7.barcodescanner.zxing|com.syvolin.lib.yiplayer) ;;
        *) case ":$PKGS:" in *":$pkg:"*) ;; *) PKGS="$PKGS:$pkg" ;; esac ;;
      esac
    fi
  done
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res $RES_ARGS $ASSETS -I $FRAMEWORK \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$PKGS"
# The tree holds its own Manifest class for the app package.
rm -f $T/generated-sources/r/com/syvolin/car/camera/Manifest.java
# ButterKnife's R2 for the SNS SDK: the same ids as its R.
sed 's/public final class R /public final class R2 /' \
  $T/generated-sources/r/com/syvolin/snssdk/R.java > $T/generated-sources/r/com/syvolin/snssdk/R2.java
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
PROPS
