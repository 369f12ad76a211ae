#!/bin/bash
# Run by Maven (generate-sources) after dependency:build-classpath wrote target/aars.txt.
# 1. jetifies the AARs built on the old support library, unpacks every AAR to target/aar/<name>/
#    and its classes.jar (+ libs/*.jar) into target/classes, so they are on the class paths;
# 2. links src/main/res, the stand-ins' stubs/res and every AAR's res/ with Debian's aapt v1
#    against framework-res (API 29): R.java for ru.alsano and each library package ->
#    target/generated-sources/r, binary resources -> target/resources.ap_ (read by Robolectric);
# 3. writes com/android/tools/test_config.properties so Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
RES=() PKGS=(mdw.tablefix com.rengwuxian.materialedittext com.inqbarna.tablefixheaders com.stfalcon.chatkit) JETIFY=()
mkdir -p "$T/aar" "$T/jetified" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
IFS=: read -ra AARS < "$T/aars.txt" || true  # the file has no final newline
# another AAR list (a version changed): drop what was unpacked from the old one
[ ! "$T/aars.txt" -nt "$T/aar/.done" ] || { rm -rf "$T/aar" "$T/classes" "$T/jetified"; mkdir -p "$T/aar" "$T/jetified"; }
for i in "${!AARS[@]}"; do
  case "$(basename "${AARS[$i]}")" in
    core-0.9.6.0.aar|multipicker-*|library-2.4.1.1.aar|library-1.4.2.aar)
      out=$T/jetified/$(basename "${AARS[$i]}")
      [ -f "$out" ] || JETIFY+=("${AARS[$i]}" "$out")
      AARS[$i]=$out ;;
  esac
done
[ ${#JETIFY[@]} -eq 0 ] || java -cp "$T/jetifier/*" tools/Jetify.java "${JETIFY[@]}"
for aar in "${AARS[@]}"; do
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -f "$d/AndroidManifest.xml" ]; then
    unzip -qo "$aar" -d "$d"
    # make AAR resources (written for aapt2) acceptable to aapt v1 + API 29 framework-res:
    # drop -v31+ folders (they use API 31+ framework resources); rewrite format= on a framework
    # attr in <declare-styleable>, the <id name=".."/> shorthand, a % <dimen>, and @id/x used
    # before the @+id/x that declares it
    if [ -d "$d/res" ]; then
      rm -rf "$d"/res/*-v3[1-9] "$d"/res/*-v3[1-9]-*
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
        -e 's/<id name="([^"]*)"\/>/<item type="id" name="\1"\/>/g' \
        -e 's|<dimen name="([^"]*)">([0-9.]+%)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g' {} +
      find "$d/res" ! -path '*/values*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d "$T/classes"; done
  fi
  [ ! -d "$d/res" ] || RES+=(-S "$d/res")
  [ ! -s "$d/R.txt" ] || PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
[ ! -d stubs/res ] || { RES=(-S stubs/res "${RES[@]}"); }

touch "$T/aar/.done"
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
  "android_resource_apk=$T/resources.ap_" "android_custom_package=ru.alsano" \
  > "$T/test-classes/com/android/tools/test_config.properties"
# skip aapt when nothing changed since the last run (keeps R.java untouched -> no full recompile)
if [ -f "$T/resources.ap_" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $(ls -d stubs/res 2>/dev/null) "$T/aars.txt" -newer "$T/resources.ap_" | head -1)" ]; then exit 0; fi
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --custom-package ru.alsano \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
