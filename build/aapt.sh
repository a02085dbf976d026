#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, patches their resources for Debian's aapt
# (aapt1), puts their classes on the class path, and makes R and the resource apk that Robolectric loads.
# "build/aapt.sh test" only unpacks the test AARs' classes into target/test-classes.
set -eu
T=target
FW=/usr/share/android-framework-res/framework-res.apk

if [ "${1:-}" = test ]; then
    mkdir -p $T/test-classes
    for a in $T/aar-files/test/*.aar; do
        [ -e "$a" ] || continue
        unzip -qo "$a" classes.jar -d $T/test-aar-tmp && unzip -qo $T/test-aar-tmp/classes.jar -d $T/test-classes -x 'META-INF/*'
    done
    exit 0
fi

rm -rf $T/aars $T/aar-ids $T/generated-sources/r $T/merged-assets
mkdir -p $T/aars $T/aar-ids/res/values $T/generated-sources/r $T/merged-assets $T/classes
for a in $T/aar-files/main/*.aar; do
    n=$(basename "$a" .aar)
    unzip -qo "$a" -d $T/aars/$n
done

# aapt1 patches: drop API 30+ folders, <id> tags, redeclared android: attr formats, fraction dimens
rm -rf $T/aars/*/res/*-v3[0-9]*
for f in $T/aars/*/res/values*/*.xml; do
    sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]+")#<attr \1#g' \
        -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
        "$f"
done
# every id the AARs declare, so forward @id/ references resolve
{
    echo '<resources>'
    cat $T/aars/*/R.txt 2>/dev/null | awk '$1=="int" && $2=="id" {print "<item type=\"id\" name=\"" $3 "\"/>"}' | sort -u
    echo '</resources>'
} > $T/aar-ids/res/values/aar-ids.xml

# library classes onto the class path
for d in $T/aars/*; do
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
    for j in $d/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
    [ -d $d/assets ] && cp -r $d/assets/. $T/merged-assets/
done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/merged-assets/

RES="-S src/main/res"
for d in $(ls -d $T/aars/*/res | sort); do RES="$RES -S $d"; done
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I $FW \
    $RES -S $T/aar-ids/res -A $T/merged-assets -J $T/generated-sources/r -F $T/app-resources.apk

# Each library reads its own R: a subclass of the app's R per type, so the ids are the apk's.
APP_R=$T/generated-sources/r/com/norvenor/live/wallpapers/R.java
sed -i 's/public static final class /public static class /' $APP_R
TYPES=$(grep -oE 'public static class [a-z_]+' $APP_R | awk '{print $4}')
for d in $T/aars/*; do
    pkg=$(grep -oE 'package="[^"]+"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && [ "$pkg" != com.norvenor.live.wallpapers ] || continue
    dir=$T/generated-sources/r/$(echo $pkg | tr . /)
    mkdir -p $dir
    {
        echo "package $pkg;"
        echo "public final class R {"
        for t in $TYPES; do echo "    public static class $t extends com.norvenor.live.wallpapers.R.$t {}"; done
        echo "}"
    } > $dir/R.java
done
