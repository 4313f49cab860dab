#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project directory, after
# maven-dependency-plugin has written the resolved .aar paths to target/aar/main.txt (compile and
# runtime scope) and target/aar/test.txt (test scope only).
#
#  1. unpacks every aar into target/aar/NNN-name/ (in Maven's resolution order);
#  2. copies each aar's classes.jar (and libs/*.jar) into target/classes (test aars:
#     target/test-classes): first copy of a class wins, as on a class path; META-INF/services
#     files are concatenated;
#  3. runs Debian's aapt (aapt1) over src/main/res plus the res/ of every aar except the old
#     com.android.support / android.arch ones (those are on the class path only), writes
#     target/resources.ap_ and the R classes of the library packages into
#     target/generated-sources/r (the app's own R is the committed src/main/java/.../R.java, so the
#     generated one is deleted after it has been checked against the committed one);
#  4. writes com/android/tools/test_config.properties for Robolectric into target/test-classes.
set -euo pipefail
export LC_ALL=C

AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
T=target
GEN=$T/generated-sources/r

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$T/aar/x" "$GEN" "$T/classes/META-INF/services" "$T/test-classes/META-INF/services"
mkdir -p "$T/aar/x" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

res_args=()
packages=()
n=0

# $1: file holding the ':'-separated aar paths, $2: where their classes go
unpack() {
  local list=$1 classes=$2 aar dir jar svc
  [ -s "$list" ] || return 0
  for aar in $(tr ':' ' ' < "$list"); do
    n=$((n + 1))
    dir=$T/aar/x/$(printf '%03d' "$n")-$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      if unzip -Z1 "$jar" | grep '^META-INF/services/.' >/dev/null; then  # no -q: SIGPIPE + pipefail
        rm -rf "$dir/svc" && unzip -qo "$jar" 'META-INF/services/*' -d "$dir/svc"
        mkdir -p "$classes/META-INF/services"
        for svc in "$dir"/svc/META-INF/services/*; do
          cat "$svc" >> "$classes/META-INF/services/$(basename "$svc")"
          echo >> "$classes/META-INF/services/$(basename "$svc")"
        done
      fi
      unzip -qn "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/services/*' -d "$classes" \
        2> >(grep -v '^caution: excluded filename not matched' >&2)
    done
    case $aar in
      */com/android/support/* | */android/arch/*) continue ;;  # class path only, see pom.xml
    esac
    if [ "$classes" = "$T/classes" ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt2-only shorthand that aapt1 rejects ("Found tag id where item is expected")
        find "$dir/res" -path '*/values*' -name '*.xml' -exec \
          sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res_args+=(-S "$dir/res")
      fi
      # only libraries whose R.txt lists symbols have code that reads their R class
      if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
}

unpack "$T/aar/main.txt" "$T/classes"
unpack "$T/aar/test.txt" "$T/test-classes"

app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
extra=$(printf '%s\n' "${packages[@]}" | { grep -vx "$app_package" || true; } | sort -u | paste -sd:)

# The first -S has the highest priority; the aars follow in Maven's dependency order.
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -F "$T/resources.ap_" -J "$GEN" --extra-packages "$extra"

# Every id the generated app R shares with the committed R.java must be equal (public.xml). The
# committed styleable indexes point into the committed arrays, whose attr ids are checked as attrs.
app_r_gen=$GEN/$(echo "$app_package" | tr . /)/R.java
app_r_src=src/main/java/$(echo "$app_package" | tr . /)/R.java
ids() {  # type/name=0x... for every int constant of an R.java
  awk '/static final class/ { t = $0; sub(/.*class /, "", t); sub(/[ {].*/, "", t) }
       /static final int [A-Za-z0-9_]+ *=/ && t != "styleable" { l = $0; sub(/.*static final int /, "", l); gsub(/[ ;]/, "", l);
                                            split(l, kv, "="); print t "/" kv[1] "=" tolower(kv[2]) }' "$1" | sort -t= -k1,1
}
mismatch=$(join -t= <(ids "$app_r_gen") <(ids "$app_r_src") | awk -F= '$2 != $3')
if [ -n "$mismatch" ]; then
  echo "Resource ids differ from the committed $app_r_src (name=aapt=committed); fix res/values/public.xml:" >&2
  echo "$mismatch" >&2
  exit 1
fi
rm "$app_r_gen"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$app_package
EOF
