#!/usr/bin/env bash
# Maven 无法直接使用 AAR：解开 target/aars 下的每个 AAR，把 classes.jar 放进 classes 目录，
# 再用 Debian 的 aapt 编译应用、stubs 与各 AAR 的资源，生成 R 类和 resources.ap_。
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")" && pwd)"
work="$target/aar-unpacked"
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

# 这些包的 R 类已在 src/main/java 中，保留原有 id，不再生成
skip=" androidx.cardview androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate "
res_args=()
packages="com.hjq.bar"

unpack() { # $1 = aar, $2 = classes 目标目录
    local dir="$work/$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # 退出码 11：jar 中没有 META-INF，可以忽略
        [ ! -f "$jar" ] || unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 不接受 values 中的 <id name=".."/>
        { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"[^/]*\/>/<item type="id" name="\1"\/>/g'
        res_args+=(-S "$dir/res")
        local pkg
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        if [ -s "$dir/R.txt" ] && [[ "$skip" != *" $pkg "* ]]; then
            packages="$packages:$pkg"
        fi
    fi
}

for aar in "$target"/aars/main/*.aar; do
    unpack "$aar" "$target/classes"
done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" -S "$base/stubs/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
