#!/bin/sh
# Called by Maven (maven-antrun-plugin, generate-sources) from the project base directory.
# Input: target/aar/{main,test}/*.aar, copied there by maven-dependency-plugin.
#  1. jetifies the AARs named in $JETIFY (old android.support code) with jetifier-processor,
#  2. explodes every AAR and unpacks its classes.jar (and libs/*.jar) into target/classes (main)
#     or target/test-classes (test): both are already on javac's and surefire's class paths,
#  3. patches AAR resources that Debian's aapt (v1) rejects but aapt2 accepts,
#  4. runs aapt: R.java for the app and for every AAR package whose R the library code reads
#     -> target/generated-sources/r,
#     and target/resources.ap_ (resources.arsc + binary manifest) for Robolectric.
set -eu
T=${T:-$(pwd)/target}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

for a in ${JETIFY:-}; do
  java -cp "$JETIFIER_CP" tools/Jetify.java "$T/aar/main/$a.aar"
done

if command -v unzip >/dev/null; then x() { unzip -qo "$1" -d "$2"; }  # x <zip> <dir>
else x() { mkdir -p "$2" && (cd "$2" && jar xf "$1"); }; fi        # (jar: ~4x slower)
explode() { # explode <dir with *.aar> <classes output dir>
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d" && x "$aar" "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then x "$jar" "$2"; fi
    done
  done
}
explode "$T/aar/main" "$T/classes"
explode "$T/aar/test" "$T/test-classes"

# R classes that library code reads (constant-pool names like androidx/core/R$styleable)
USED=$(grep -rhoa -E '[A-Za-z0-9_/]+/R\$[a-z]+' "$T/classes" --include='*.class' | sed 's|/R\$.*||' | tr / . | sort -u)
RES="" PKGS=""
for d in "$T"/aar/main/*/; do
  d=${d%/}
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if printf '%s\n' "$USED" | grep -qxF "$p"; then PKGS="$PKGS:$p"; fi
  [ -d "$d/res" ] || continue
  RES="$RES -S $d/res"
  # aapt v1 vs aapt2: no <id> tag; no format= on android: attrs in declare-styleable;
  # no forward @id/ references (use @+id/, which also creates the id).
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
    -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
    -e 's|<attr name="\(android:[^"]*\)" format="[^"]*"|<attr name="\1"|g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
done

ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
# shellcheck disable=SC2086 # $RES / $ASSETS are lists of words
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I "$FRAMEWORK_RES" \
  --extra-packages "${PKGS#:}" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
