#!/usr/bin/env bash
# Android step of the Maven build, run by exec-maven-plugin in generate-sources.
#
# Input, made earlier in the same build by maven-dependency-plugin:copy-dependencies:
#   target/aar/main/*.aar   every AAR on the app's compile/runtime path (direct + transitive)
#   target/aar/test/*.aar   AARs only tests use (androidx.test:monitor, espresso-idling-resource)
# Output:
#   target/aar/{main,test}/<artifactId>-<version>/   each AAR unzipped
#   target/classes/**       classes.jar (+ libs/*.jar) of each main AAR
#   target/test-classes/**  classes.jar (+ libs/*.jar) of each test AAR
#   target/generated-sources/aapt/**/R.java
#                           final-id R for the app package and for every AAR package
#                           whose R class some AAR's code refers to
#   target/android/resources.ap_   compiled resources + binary manifest + merged assets
#   target/test-classes/com/android/tools/test_config.properties   for Robolectric
#
# Usage: android-resources.sh <basedir> <build-dir>
# Env:   AAPT (default aapt), ANDROID_FRAMEWORK_RES (default Debian's framework-res.apk),
#        EXTRA_R_PACKAGES (colon-separated, R classes to generate in addition)
set -euo pipefail

BASEDIR=$(cd "$1" && pwd)
mkdir -p "$2"
BUILD=$(cd "$2" && pwd)

MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
APP_ASSETS="$BASEDIR/src/main/assets"
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

GEN="$BUILD/generated-sources/aapt"
OUT="$BUILD/android"
CLASSES="$BUILD/classes"
TEST_CLASSES="$BUILD/test-classes"

die() { echo "android-resources: $*" >&2; exit 1; }
command -v "$AAPT" >/dev/null || die "'$AAPT' not found; run scripts/install-android-tools.sh"
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES missing; run scripts/install-android-tools.sh"
[ -f "$MANIFEST" ] || die "$MANIFEST missing"

# package="..." of a manifest
manifest_package() {
  tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p'
}

# aapt v1 rejects some aapt2-era syntax found in newer AARs; rewrite it in place:
#   <id name="x"/>  ->  <item type="id" name="x"/>   (lifecycle 2.3, savedstate 1.1, ...)
aapt1_compat() { # <unzipped-aar-dir>
  local f
  for f in "$1"/res/values*/*.xml; do
    [ -f "$f" ] || continue
    if grep -q '<id[[:space:]]' "$f"; then
      sed -i -E \
        -e 's#<id[[:space:]]+name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id[[:space:]]+name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' "$f"
    fi
  done
}

# Unzip each AAR of a directory next to itself; print the unzipped directories.
# Only the .aar files copied by this build count (stale directories are ignored).
unzip_aars() { # <aar-root>
  local aar dir
  [ -d "$1" ] || return 0
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    aapt1_compat "$dir"
    echo "$dir"
  done
}

# 1. AAR classes onto the class paths. Maven puts no AAR on a class path, and a
#    dependency on a jar that only exists after this step cannot be resolved, so the
#    classes go into the output directories, which are on the compile/test paths.
extract_classes() { # <dest> <aar-dir>...
  local dest=$1 dir jar; shift
  mkdir -p "$dest"
  for dir in "$@"; do
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
}
# An apklib (Android-PullToRefresh) is a zip of src/, res/ and a manifest: its sources join the
# build under generated-sources/apklib (less PullToRefreshWebView*, which needs the long-gone
# android.util.FloatMath) and its res/ is one more aapt overlay, like an AAR's.
APKLIB_SRC="$BUILD/generated-sources/apklib"
rm -rf "$APKLIB_SRC"; mkdir -p "$APKLIB_SRC"
APKLIBS=()
for lib in "$BUILD"/aar/main/*.apklib; do
  [ -f "$lib" ] || continue
  dir=${lib%.apklib}
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$lib" -d "$dir"
  cp -R "$dir/src/." "$APKLIB_SRC/"
  APKLIBS+=("$dir")
done
find "$APKLIB_SRC" -name 'PullToRefreshWebView*.java' -delete
mapfile -t MAIN_AARS < <(unzip_aars "$BUILD/aar/main")
mapfile -t TEST_AARS < <(unzip_aars "$BUILD/aar/test")
extract_classes "$CLASSES" "${MAIN_AARS[@]}"
extract_classes "$TEST_CLASSES" "${TEST_AARS[@]}"

# 2. aapt inputs. The app's res/ comes first and wins; each AAR's res/ is an overlay
#    (--auto-add-overlay). Assets: AARs' first, the app's on top.
RES_ARGS=()
[ -d "$APP_RES" ] && RES_ARGS+=(-S "$APP_RES")
rm -rf "$OUT/assets"; mkdir -p "$OUT/assets"
for dir in "${MAIN_AARS[@]}"; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then cp -R "$dir/assets/." "$OUT/assets/"; fi
done
if [ -d "$APP_ASSETS" ]; then cp -R "$APP_ASSETS/." "$OUT/assets/"; fi

for dir in "${APKLIBS[@]}"; do
  RES_ARGS+=(-S "$dir/res")
done

# AARs ship without R classes. Generate R for each AAR package whose R some AAR's code
# names (constant pools hold e.g. androidx/appcompat/R$styleable).
R_REFS=$( (set +o pipefail
           for dir in "${MAIN_AARS[@]}"; do
             for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
               [ -f "$jar" ] && unzip -p "$jar" '*.class' 2>/dev/null
             done
           done) | grep -aoE '[A-Za-z0-9_/]+/R\$' | sort -u || true)
EXTRA_PACKAGES=()
declare -A SEEN=()
for dir in "${MAIN_AARS[@]}"; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(manifest_package "$dir/AndroidManifest.xml")
  [ -n "$pkg" ] && [ -z "${SEEN[$pkg]:-}" ] || continue
  SEEN[$pkg]=1
  case $'\n'"$R_REFS" in
    *"${pkg//.//}/R\$"*) EXTRA_PACKAGES+=("$pkg") ;;
  esac
done
for dir in "${APKLIBS[@]}"; do
  EXTRA_PACKAGES+=("$(manifest_package "$dir/AndroidManifest.xml")")
done
if [ -n "${EXTRA_R_PACKAGES:-}" ]; then IFS=: read -r -a more <<< "$EXTRA_R_PACKAGES"; EXTRA_PACKAGES+=("${more[@]}"); fi

APP_PACKAGE=$(manifest_package "$MANIFEST")
[ -n "$APP_PACKAGE" ] || die "no package= in $MANIFEST"
EXTRA_ARGS=()
if [ ${#EXTRA_PACKAGES[@]} -gt 0 ]; then
  EXTRA_ARGS=(--extra-packages "$(IFS=:; echo "${EXTRA_PACKAGES[*]}")")
fi

# 3. aapt v1: R.java (non-library, final ids) + the resource apk Robolectric loads.
#    R.java is written to a scratch directory; only changed files are copied over, so an
#    unchanged R does not make maven-compiler-plugin recompile the whole module.
GEN_TMP="$OUT/r-tmp"
rm -rf "$GEN_TMP"; mkdir -p "$GEN_TMP" "$GEN"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" \
  -A "$OUT/assets" \
  -J "$GEN_TMP" \
  -F "$OUT/resources.ap_" \
  "${EXTRA_ARGS[@]}"
{ set +x; } 2>/dev/null
( cd "$GEN_TMP" && find . -type f -name '*.java' ) | while read -r f; do
  if ! cmp -s "$GEN_TMP/$f" "$GEN/$f"; then mkdir -p "$(dirname "$GEN/$f")"; cp "$GEN_TMP/$f" "$GEN/$f"; fi
done
( cd "$GEN" && find . -type f -name '*.java' ) | while read -r f; do
  [ -f "$GEN_TMP/$f" ] || rm -f "$GEN/$f"
done
rm -rf "$GEN_TMP"

# 4. Robolectric's build-system file, read from the test class path as
#    /com/android/tools/test_config.properties. Robolectric 4.18.1 (DefaultManifestFactory)
#    reads exactly these three keys; assets are inside the apk (aapt -A).
mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
echo "android-resources: ${#MAIN_AARS[@]} AARs (+${#TEST_AARS[@]} test), R for $APP_PACKAGE + ${#EXTRA_PACKAGES[@]} library packages, $OUT/resources.ap_"
