#!/usr/bin/env bash
# 由 Maven (antrun, generate-sources) 调用：解包 AAR 的类到类路径，再用 aapt 生成资源包和 androidx 的 R。
# 用法: bash aar.sh <target 目录> <Debian android-framework-res 的 framework-res.apk>
set -euo pipefail
target=$1
framework=$2
work=$target/aars/unpacked
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# 解包一个 AAR，把 classes.jar 和 libs/*.jar 的类放进指定目录
unpack() {
    local aar=$1 into=$2 dir=$work/$(basename "$1" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$into"
    done
    return 0
}

res_args=()
packages=()
for aar in "$target"/aars/main/*.aar; do
    unpack "$aar" "$target/classes"
    dir=$work/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
# 只有测试用到的 AAR（Robolectric 带来的 androidx.test）放进 test-classes
for aar in "$target"/aars/test/*.aar; do
    [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

manifest=src/main/AndroidManifest.xml
apk=$target/resources.ap_
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M "$manifest" -S src/main/res "${res_args[@]}" \
    -I "$framework" -F "$apk" -J "$target/generated-sources/r" --extra-packages "$extra"
# 本插件的 R 已随源码提交（固定的资源 id），只保留 androidx 的 R
rm -rf "$target/generated-sources/r/cn/lannotro/uniplugin/digitalidentity"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$(realpath "$manifest")
android_resource_apk=$(realpath "$apk")
android_custom_package=cn.lannotro.uniplugin.digitalidentity
EOF
