#!/bin/sh
# Makes R (package com.renrorix.software.diary, final ids) and the resource table with Debian's aapt,
# after taking classes.jar and res/ out of each AAR that the dependency plugin copied.
# Argument: the build directory (default target).
set -e
cd "$(dirname "$0")"
T=${1:-$PWD/target}
A=$T/aar
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r src/main/assets
for f in $A/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] || (mkdir -p "$d" && cd "$d" && jar xf "$f")
done
for n in support-compat support-core-utils HoloColorPicker; do (cd $T/classes && jar xf "$A/$n/classes.jar"); done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res -S $A/HoloColorPicker/res -A src/main/assets \
  --custom-package com.renrorix.software.diary --extra-packages com.larswerkman.holocolorpicker \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $T/test-classes/com/android/tools/test_config.properties
