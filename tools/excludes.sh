#!/usr/bin/env bash
# Recomputes the pom's compiler <excludes>: compiles src/main/java and stubs/java to a fixpoint, leaving
# out each file that has errors until the rest compiles, then writes the files left out into pom.xml and
# their errors into target/fixpoint/javac-*.log. Run it after a gap is filled, then `mvn test`.
set -euo pipefail
cd "$(dirname "$0")/.."
rm -rf target/classes
mvn -q -B generate-sources
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt
out=target/fixpoint
rm -rf "$out"; mkdir -p "$out"
find src/main/java stubs/java target/generated-sources/r -name '*.java' | sort > "$out/sources.txt"
: > "$out/excluded.txt"
for pass in $(seq 1 50); do
    rm -rf "$out/classes"; mkdir -p "$out/classes"
    javac --release 17 -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -cp "$(cat target/cp.txt):target/classes" \
        -d "$out/classes" @"$out/sources.txt" > "$out/javac-$pass.log" 2>&1 || true
    bad=$(grep -oE '^[^ :]+\.java:[0-9]+: error' "$out/javac-$pass.log" | cut -d: -f1 | sort -u)
    [ -z "$bad" ] && break
    echo "$bad" >> "$out/excluded.txt"
    grep -vxF -f <(echo "$bad") "$out/sources.txt" > "$out/rest.txt"; mv "$out/rest.txt" "$out/sources.txt"
done
python3 - "$out/excluded.txt" <<'EOF'
import sys
files = sorted({l.strip().split('/java/', 1)[1] for l in open(sys.argv[1]) if l.strip()})
pom = open('pom.xml').read()
marker = '<!-- Files that do not compile yet (README, section "Out of the build"). -->'
i = pom.index(marker) + len(marker)
j = pom.index('</excludes>', i)
block = ''.join(f'\n                        <exclude>{f}</exclude>' for f in files)
open('pom.xml', 'w').write(pom[:i] + block + '\n                    ' + pom[j:])
print(len(files), 'files left out')
EOF
