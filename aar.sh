# Run by Maven in process-sources, after dependency:copy-dependencies put the AARs in target/dependency.
set -e
cd target; rm -rf aar; mkdir -p aar gen test-classes/com/android/tools
[ -d ../src/main/assets ] && S="-A ../src/main/assets"
for a in dependency/*.aar; do
  d=aar/$(basename $a .aar); unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes    # AAR classes onto the compile and test class path
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
# aapt 1 rejects <id name=..> and a format= on android: attrs, both found in newer AARs
sed -i -e 's/<id name=/<item type="id" name=/' -e '/name="android:/s/ format="[^"]*"//' aar/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J gen -F res.apk
printf "android_merged_manifest=$PWD/../src/main/AndroidManifest.xml\nandroid_resource_apk=$PWD/res.apk\n" \
  > test-classes/com/android/tools/test_config.properties
