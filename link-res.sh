#!/bin/sh
# Unpacks the AARs' classes into target/classes and links the resources with Debian's aapt,
# which writes R into target/r and the linked resources into target/app.ap_ for Robolectric.
set -e
cd target
for a in aar/*.aar; do
  d=${a%.aar}; mkdir -p "$d" classes r
  unzip -qo "$a" -d "$d"; unzip -qo "$d/classes.jar" -d classes
done
libs=$(for d in aar/*/res; do case $d in aar/support-*) ;; *) printf " -S %s" "$d";; esac; done)
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/*/AndroidManifest.xml | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res $libs -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_
