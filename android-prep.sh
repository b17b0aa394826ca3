#!/usr/bin/env bash
# 1) explode each AAR copied by maven-dependency-plugin (cached in target/aars/<g.a-v>/), make its res aapt-v1
#    friendly, and rebuild target/classes from the AARs' classes.jar (+libs/*.jar): that dir is on every class path.
# 2) merge app res + AAR res with Debian's aapt v1 -> R.java (final ids) for the app and every AAR package + app.ap_
# 3) compile the R.java files once into target/r-classes (copied into target/classes): as binary classes they cost
#    kapt/kotlinc/javac nothing, while 46 R.java sources (42k lines each) cost kapt+javac ~45 s per build.
# usage: android-prep.sh <basedir> <builddir> <java.home>
set -euo pipefail
B=$1 T=$2 JH=$3 GEN=$2/generated-sources/r
explode() { # <aar file> -> echo exploded dir
  local f=$1 d=$T/aars/$(basename "$1" .aar)
  if ! cmp -s "$f" "$d/.done"; then  # .done = copy of the exploded AAR
    rm -rf "$d" && mkdir -p "$d/classes" && (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && (cd "$d/classes" && jar xf "$j"); done
    rm -rf "$d/classes/META-INF/MANIFEST.MF"
    if [ -d "$d/res" ]; then # aapt2-only syntax -> aapt v1
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -E -i \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +  # no forward refs in v1
    fi
    cp "$f" "$d/.done"
  fi
  echo "$d"
}
# target/classes = AAR classes only, rebuilt every run: kapt must see AAR classes (it reads target/classes)
# but no stale app classes (Dagger skips generating a _MembersInjector it finds on the class path).
rm -rf "$T/classes" "$T/kotlin-classes" && mkdir -p "$T/classes" "$T/test-classes"
S=(-S "$B/src/main/res"); P=()
for f in "$T"/aar-files/main/*.aar; do
  d=$(explode "$f"); cp -a "$d/classes/." "$T/classes/"
  [ -d "$d/res" ] && S+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
  [ -n "$p" ] && [ "$p" != com.ixnoro ] && P+=("$p")
done
for f in "$T"/aar-files/test/*.aar; do  # test-only AARs (androidx.test:monitor): classes only
  [ -e "$f" ] && [ ! -e "$T/aar-files/main/$(basename "$f")" ] && cp -a "$(explode "$f")/classes/." "$T/test-classes/"
done
P+=(com.luck.picture.lib)  # the app reads its own ids through PictureSelector's R (a stand-in library, no AAR)
rm -rf "$GEN.new" && mkdir -p "$GEN.new"
A=(); [ -d "$B/src/main/assets" ] && A=(-A "$B/src/main/assets")
set -x
aapt package -f -m -J "$GEN.new" -M "$B/src/main/AndroidManifest.xml" "${S[@]}" "${A[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/app.ap_"
set +x  # library R classes: what aapt --extra-packages writes (same R.java, other package line), 0.15 s/package faster
APP_R=$(find "$GEN.new" -name R.java | head -1) APP_P=$(sed -n 's/^package \(.*\);/\1/p' "$APP_R")
for p in $(printf '%s\n' "${P[@]}" | sort -u); do
  mkdir -p "$GEN.new/${p//.//}" && sed "s/^package $APP_P;/package $p;/" "$APP_R" > "$GEN.new/${p//.//}/R.java"
done
if [ -d "$T/r-classes" ] && diff -rq "$GEN" "$GEN.new" >/dev/null 2>&1; then rm -rf "$GEN.new"; else
  rm -rf "$GEN" "$T/r-classes" && mv "$GEN.new" "$GEN" && mkdir -p "$T/r-classes"
  find "$GEN" -name R.java > "$T/r-sources.txt"
  "$JH/bin/javac" --release 8 -nowarn -d "$T/r-classes" @"$T/r-sources.txt"
fi
cp -a "$T/r-classes/." "$T/classes/"
