#!/usr/bin/env bash
# Run by the Maven build: unpacks the AARs that it copied to target/aar onto the class paths, then
# builds R (the app's and each library's) and the resource package with its assets, with aapt.
set -e
framework_res=$1
out=target
res=''
pkgs=''
rm -rf $out/aar/x
mkdir -p $out/aar/x $out/classes $out/test-classes $out/generated-sources/r
for aar in $out/aar/main/*.aar $out/aar/test/*.aar; do
  dir=$out/aar/x/$(basename $aar .aar)
  unzip -qo $aar -d $dir
  case $aar in
    */test/*) classes=$out/test-classes ;;
    *) classes=$out/classes ;;
  esac
  if [ -f $dir/classes.jar ]; then unzip -qo $dir/classes.jar -d $classes; fi
  if [ -d $dir/res ]; then res="$res -S $dir/res"; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1)
  case :$pkgs: in
    *:$pkg:*) ;;
    *) pkgs=$pkgs:$pkg ;;
  esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I $framework_res -J $out/generated-sources/r -F $out/resources.ap_ \
  --extra-packages ${pkgs#:}
