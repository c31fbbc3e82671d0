#!/usr/bin/env bash
# Android resource + AAR step of the Maven build. Run by exec-maven-plugin in phase
# generate-sources, with these environment variables set by pom.xml:
#   BASEDIR BUILD_DIR ANDROID_BUILD_DIR R_DIR AAPT FRAMEWORK_RES APP_PACKAGE
# Inputs : $ANDROID_BUILD_DIR/aars-main.txt and aars-test.txt, written just before by
#          dependency:build-classpath: ':'-separated AAR paths in Maven's resolution order.
# Outputs: - the classes of every AAR (classes.jar + libs/*.jar) unpacked into target/classes
#            (compile-scope AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor);
#          - $R_DIR/**/R.java for the app package and for each library package that has resources;
#          - $ANDROID_BUILD_DIR/resources.ap_ (resources.arsc, compiled XML, assets) for Robolectric.
set -euo pipefail

: "${BASEDIR:?}" "${BUILD_DIR:?}" "${ANDROID_BUILD_DIR:?}" "${R_DIR:?}" "${AAPT:?}" "${FRAMEWORK_RES:?}" "${APP_PACKAGE:?}"

die() { echo "android-prepare: $*" >&2; exit 1; }
command -v "$AAPT" >/dev/null || die "'$AAPT' not found: apt-get install -y aapt android-framework-res"
command -v unzip >/dev/null || die "'unzip' not found: apt-get install -y unzip"
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES not found: apt-get install -y android-framework-res"

MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
APP_ASSETS="$BASEDIR/src/main/assets"
AAR_DIR="$ANDROID_BUILD_DIR/aars"
ASSETS_DIR="$ANDROID_BUILD_DIR/assets"
R_TMP="$ANDROID_BUILD_DIR/r-tmp"
CLASS_LIST="$ANDROID_BUILD_DIR/aar-classes.txt"
CLASSES_DIR="$BUILD_DIR/classes"
TEST_CLASSES_DIR="$BUILD_DIR/test-classes"

rm -rf "$AAR_DIR" "$ASSETS_DIR" "$R_TMP" "$CLASS_LIST"
mkdir -p "$AAR_DIR" "$ASSETS_DIR" "$R_TMP" "$R_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR"
: > "$CLASS_LIST"

res_args=()        # -S dirs of the libraries, in resolution order (the app's own res goes first)
extra_packages=()  # library packages that need an R class

list_entries() { tr ':' '\n' < "$1"; }  # one AAR path per line (the file has no final newline)

manifest_package() {  # package="..." of a text AndroidManifest.xml (as shipped in AARs)
  tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p'
}

unpack_list() {  # $1 = list file, $2 = class output dir, $3 = main|test
  local list="$1" classes="$2" kind="$3" i=0 aar dir jar pkg rc
  [ -s "$list" ] || return 0
  while IFS= read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    # the test list holds every AAR: keep only the test-only ones
    if [ "$kind" = test ] && list_entries "$ANDROID_BUILD_DIR/aars-main.txt" | grep -qxF "$aar"; then continue; fi
    i=$((i + 1))
    # index + file name: artifactIds are not unique (android.arch.core:runtime, android.arch.lifecycle:runtime)
    dir="$AAR_DIR/$kind-$(printf %02d "$i")-$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -Z1 "$jar" | { grep '\.class$' || true; } | sed "s|\$| $(basename "$aar")|" >> "$CLASS_LIST"
      # Classes only: a jar's META-INF (manifest, *.version) does not belong in target/classes.
      # unzip exits 11 when nothing is left to extract (no META-INF to exclude, or support-v4,
      # an umbrella AAR whose classes.jar holds only META-INF): that is fine.
      rc=0; unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || rc=$?
      [ "$rc" -eq 0 ] || [ "$rc" -eq 11 ] || die "unzip $jar failed (exit $rc)"
    done
    [ "$kind" = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ]; then
      cp -rn "$dir/assets/." "$ASSETS_DIR/"   # -n: the app's and earlier libraries' assets win
    fi
    if [ -s "$dir/R.txt" ]; then   # an empty R.txt: the library's code uses no R class
      pkg="$(manifest_package "$dir/AndroidManifest.xml")"
      if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && [[ " ${extra_packages[*]-} " != *" $pkg "* ]]; then
        extra_packages+=("$pkg")
      fi
    fi
  done < <(list_entries "$list")
}

if [ -d "$APP_ASSETS" ]; then cp -r "$APP_ASSETS/." "$ASSETS_DIR/"; fi
unpack_list "$ANDROID_BUILD_DIR/aars-main.txt" "$CLASSES_DIR" main
unpack_list "$ANDROID_BUILD_DIR/aars-test.txt" "$TEST_CLASSES_DIR" test

# The same class in two AARs: the later unzip silently wins, so say so.
dups="$(cut -d' ' -f1 "$CLASS_LIST" | sort | uniq -d)"
if [ -n "$dups" ]; then
  echo "android-prepare: WARNING: $(echo "$dups" | wc -l) classes are in more than one AAR, e.g.:" >&2
  echo "$dups" | head -5 | while IFS= read -r c; do grep -F "$c " "$CLASS_LIST" >&2; done
fi

# aapt (v1): with several -S dirs the first one wins for a resource defined twice (so the app's
# res comes first); --auto-add-overlay lets the later dirs add resources; --extra-packages
# writes the same R class (every merged resource, final fields) for each library package.
extra_args=()
if [ ${#extra_packages[@]} -gt 0 ]; then
  extra_args=(--extra-packages "$(IFS=:; echo "${extra_packages[*]}")")
fi
"$AAPT" package -f --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$APP_RES" "${res_args[@]}" \
  -A "$ASSETS_DIR" \
  -m -J "$R_TMP" "${extra_args[@]}" \
  --output-text-symbols "$ANDROID_BUILD_DIR" \
  -F "$ANDROID_BUILD_DIR/resources.ap_"

# Replace an R.java only when its content changed: an unchanged build then compiles nothing.
(cd "$R_TMP" && find . -name '*.java') | while IFS= read -r f; do
  if ! cmp -s "$R_TMP/$f" "$R_DIR/$f"; then mkdir -p "$(dirname "$R_DIR/$f")"; cp "$R_TMP/$f" "$R_DIR/$f"; fi
done
(cd "$R_DIR" && find . -name '*.java') | while IFS= read -r f; do
  [ -f "$R_TMP/$f" ] || rm -f "$R_DIR/$f"
done

echo "android-prepare: $(ls "$AAR_DIR" | grep -c '^main-') main AARs, $(ls "$AAR_DIR" | grep -c '^test-') test-only AARs," \
     "R for $APP_PACKAGE + ${#extra_packages[@]} library packages, $ANDROID_BUILD_DIR/resources.ap_"
