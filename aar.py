#!/usr/bin/env python3
"""Build step for AARs with Debian's aapt (v1). Input: target/aars/*.aar (maven-dependency-plugin).
Output: AAR classes -> target/classes; R.java for the app and every library package ->
target/generated-sources/r; target/resources.ap_; Robolectric's test_config.properties."""
import glob, os, re, shutil, subprocess, sys, zipfile

T = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else 'target')
FW = '/usr/share/android-framework-res/framework-res.apk'  # API 29
APP_PKG = re.search(r'package="([^"]+)"', open('src/main/AndroidManifest.xml').read()).group(1)
CFG = f'{T}/test-classes/com/android/tools/test_config.properties'


def edit(files, fn):
    for f in files:
        s = open(f, encoding='utf-8').read()
        n = fn(s)
        if n != s:
            open(f, 'w', encoding='utf-8').write(n)


def fix_values(s, fw_attrs):
    s = re.sub(r'<id (name="\w+")\s*/>', r'<item type="id" \1/>', s)
    # android:X re-declared with a format inside declare-styleable: drop the format
    s = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r' format="[^"]*"', '', m.group(0)), s)
    # android:X unknown to framework-res 29 (android:lStar): local attr android_X keeps
    # the styleable field (ColorStateListItem_android_lStar) that the compiled classes read
    s = re.sub(r'<attr name="android:(\w+)"\s*/>', lambda m: m.group(0) if m.group(1) in fw_attrs else
               f'<attr name="android_{m.group(1)}" format="reference|color|float|dimension|string|integer|boolean"/>', s)
    # fraction in <dimen> (material's m3_fab_corner_size 30%)
    return re.sub(r'<dimen name="(\w+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', s)


def main():
    ins = glob.glob(f'{T}/aars/*.aar') + glob.glob('src/main/res/**', recursive=True) \
        + glob.glob('src/main/assets/**', recursive=True) + ['src/main/AndroidManifest.xml', __file__]
    if os.path.exists(CFG) and max(map(os.path.getmtime, ins)) < os.path.getmtime(CFG):
        return  # up to date
    fw_attrs = set(re.findall(r'android:attr/(\w+):', subprocess.run(
        ['aapt', 'dump', 'resources', FW], capture_output=True, text=True, check=True).stdout))
    shutil.rmtree(f'{T}/aar', ignore_errors=True)
    pkgs, res_dirs = {'com.midatia.ezaudiocut_mt_android'}, []  # the code package's R, for the file that imports it
    for aar in sorted(glob.glob(f'{T}/aars/*.aar')):
        d = f'{T}/aar/{os.path.basename(aar)[:-4]}'
        zipfile.ZipFile(aar).extractall(d)
        for jar in glob.glob(f'{d}/classes.jar') + glob.glob(f'{d}/libs/*.jar'):
            z = zipfile.ZipFile(jar)
            z.extractall(f'{T}/classes', [n for n in z.namelist() if not n.startswith('META-INF/')])
        if os.path.getsize(f'{d}/R.txt'):
            pkgs.add(re.search(r'package="([^"]+)"', open(f'{d}/AndroidManifest.xml').read()).group(1))
        for q in glob.glob(f'{d}/res/*-v[0-9]*'):  # -v30+ folders use attrs framework-res 29 lacks
            if int(q.rsplit('-v', 1)[1]) > 29:
                shutil.rmtree(q)
        if glob.glob(f'{d}/res/*'):
            res_dirs.append(f'{d}/res')

    values = [f for r in res_dirs for f in glob.glob(f'{r}/values*/*.xml')]
    others = [f for r in res_dirs for f in glob.glob(f'{r}/*/*.xml') if '/values' not in f]
    # <macro> (aapt2 only): inline @macro/ references, drop the definitions
    macros = {}
    for f in values:
        macros.update(re.findall(r'<macro name="(\w+)">([^<]*)</macro>', open(f, encoding='utf-8').read()))
    def inline(s):
        s = re.sub(r'\s*<macro name="\w+">[^<]*</macro>', '', s)
        while '@macro/' in s:
            s = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], s)
        return s
    edit(values + others, inline)
    edit(values, lambda s: fix_values(s, fw_attrs))
    edit(others, lambda s: s.replace('"@id/', '"@+id/'))  # forward @id/ references

    gen = f'{T}/generated-sources/r'
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
           '-I', FW, '-J', gen, '-F', f'{T}/resources.ap_', '-S', 'src/main/res']  # first -S wins
    for r in res_dirs:
        cmd += ['-S', r]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets', '-0', 'tflite']  # the TFLite model is opened with openFd, so stored
    subprocess.run(cmd, check=True)

    # Library R classes: nested classes extend the app's R classes, so the libraries' getstatic
    # androidx/core/R$attr.x resolves to the inherited field (much faster than --extra-packages).
    app_r = f'{gen}/{APP_PKG.replace(".", "/")}/R.java'
    src = open(app_r).read().replace('public static final class', 'public static class')
    open(app_r, 'w').write(src)
    body = ''.join(f'  public static final class {c} extends {APP_PKG}.R.{c} {{}}\n'
                   for c in re.findall(r'public static class (\w+)', src))
    for p in pkgs - {APP_PKG}:
        os.makedirs(f'{gen}/{p.replace(".", "/")}', exist_ok=True)
        open(f'{gen}/{p.replace(".", "/")}/R.java', 'w').write(f'package {p};\npublic final class R {{\n{body}}}\n')

    os.makedirs(os.path.dirname(CFG), exist_ok=True)
    open(CFG, 'w').write(f'android_resource_apk={T}/resources.ap_\n')  # manifest + assets come from it


main()
