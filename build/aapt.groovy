// Runs at 'generate-sources': aapt2 compiles app res + all AAR res into
// target/generated-sources/r (R.java for the app and every AAR package) and
// target/resources.ap_; writes com/android/tools/test_config.properties for Robolectric.
def base = project.basedir
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aars')
def genR = new File(target, 'generated-sources/r')
genR.deleteDir(); genR.mkdirs()
def apk = new File(target, 'resources.ap_')
// -D user properties win over <properties> (project.properties alone would ignore -D)
def prop = { String k -> session.userProperties.getProperty(k) ?: project.properties.getProperty(k) }
def appPkg = prop('android.package')
def include = prop('aapt.include')
def resDirs = new File(aarRoot, 'res-dirs.txt').readLines().findAll { it.trim() }
def srcDir = new File(project.build.sourceDirectory)   // target/selected-src (filled at initialize)
def allPkgs = new File(aarRoot, 'packages.txt').readLines().findAll { it.trim() && it != appPkg }
// a package that already has a hand-written R.java in the selected sources must not get a generated one
// (javac: "duplicate class"); kotlinc does not complain.
def handWritten = allPkgs.findAll { new File(srcDir, it.replace('.', '/') + '/R.java').isFile() }
if (handWritten) log.warn("aapt: not generating R for ${handWritten} (hand-written R.java in sources)")
// R for every package of src/main/java and stubs/ whose files use R: imported (`import a.b.R;`) or their own
def rUse = ~/\bR\.(anim|animator|array|attr|bool|color|dimen|drawable|font|id|integer|interpolator|layout|menu|mipmap|plurals|raw|string|style|styleable|xml)\./
def rImport = ~/(?m)^import\s+([\w.]+)\.R\s*;?\s*$/
def pkgLine = ~/(?m)^package\s+([\w.]+)/
// and a package named in full: com.x.y.R.id.z
def rFull = ~/\b((?:[a-z]\w*\.)+[a-z]\w*)\.R\.(?:anim|animator|array|attr|bool|color|dimen|drawable|font|id|integer|layout|menu|mipmap|plurals|raw|string|style|styleable|xml)\./
def srcPkgs = [] as TreeSet
[new File(base, 'src/main/java'), new File(base, 'stubs')].findAll { it.isDirectory() }.each { root ->
  root.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (!(f.name.endsWith('.java') || f.name.endsWith('.kt'))) return
    def t = f.getText('UTF-8')
    def imps = t.findAll(rImport) { all, p -> p }
    srcPkgs.addAll(imps)
    srcPkgs.addAll(t.findAll(rFull) { all, p -> p }.findAll { !it.startsWith("android.") && !it.startsWith("com.android.") })
    if (imps.isEmpty() && rUse.matcher(t).find()) {
      def m = pkgLine.matcher(t)
      if (m.find()) srcPkgs << m.group(1)
    }
  }
}
allPkgs = (allPkgs + srcPkgs.findAll { it != appPkg }).unique()
handWritten = allPkgs.findAll { new File(srcDir, it.replace('.', '/') + '/R.java').isFile() }
def pkgs = allPkgs - handWritten
// Debian's aapt2: each res dir compiled to flat files, then linked with the app's own package id 0x71, the id that
// the numeric resource ids in the code carry (values/public.xml pins them); later -R overlays win, so the app's
// res goes last
def flatDir = new File(target, 'aapt2-flat')
flatDir.deleteDir(); flatDir.mkdirs()
def run = { List c, String what ->
  def p = new ProcessBuilder(c).redirectErrorStream(true).start()
  def o = p.inputStream.text
  def r = p.waitFor()
  if (r != 0) { log.error(o); throw new RuntimeException("aapt2 ${what} failed with exit code ${r}") }
  o
}
// AAR res may name framework attributes newer than Debian's framework-res (API 29), which aapt2 then can't find:
// a second -I, made here, declares them in the package "android" at the ids that the runtime framework (Robolectric's
// android-all) gives them, so that R carries them (androidx.core's R.styleable.ColorStateListItem_android_lStar)
def newerAttrs = ['lStar']
def androidAll = project.artifacts.find { it.groupId == 'org.robolectric' && it.artifactId == 'android-all' }.file
def attrClass = new URLClassLoader([androidAll.toURI().toURL()] as URL[], (ClassLoader) null).loadClass('android.R$attr')
def fwDir = new File(flatDir, 'framework-newer')
new File(fwDir, 'res/values').mkdirs()
new File(fwDir, 'res/values/attrs.xml').text = '<resources>\n' + newerAttrs.collect { a ->
  "  <attr name=\"${a}\"/>\n  <public type=\"attr\" name=\"${a}\" id=\"${String.format('0x%08x', attrClass.getField(a).getInt(null))}\"/>\n"
}.join('') + '</resources>\n'
new File(fwDir, 'AndroidManifest.xml').text = '<manifest package="android"/>\n'
def newerInclude = new File(fwDir, 'framework-newer.apk')
run(['aapt2', 'compile', '--dir', new File(fwDir, 'res').path, '-o', new File(fwDir, 'res.zip').path], 'compile framework-newer')
run(['aapt2', 'link', '-o', newerInclude.path, '--manifest', new File(fwDir, 'AndroidManifest.xml').path,
     new File(fwDir, 'res.zip').path], 'link framework-newer')
def dirs = resDirs.reverse() + [new File(base, 'src/main/res').path]
def flats = []
dirs.eachWithIndex { d, i ->
  def z = new File(flatDir, "${i}.zip")
  run(['aapt2', 'compile', '--dir', d, '-o', z.path], "compile ${d}")
  flats << z.path
}
def cmd = ['aapt2', 'link', '-o', apk.path, '-I', include, '-I', newerInclude.path,
           '--manifest', new File(base, 'src/main/AndroidManifest.xml').path,
           '--java', genR.path, '--auto-add-overlay', '--no-version-vectors',
           '--package-id', '0x71', '--allow-reserved-package-id']
flats.each { cmd += ['-R', it] }
def assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
(prop('aapt.extra') ?: '').split(/\s+/).findAll { it }.each { cmd << it }
new File(target, 'aapt-command.txt').text = cmd.join(' \\\n  ') + '\n'
def out = run(cmd, 'link').readLines().findAll { !it.contains('warn: generated id') }.join('\n')
new File(target, 'aapt-output.txt').text = out
if (out.trim()) log.info(out.readLines().take(20).join('\n'))
// aapt writes a javadoc comment for each styleable entry (2.5 MB an R): drop the comments. Every other package that
// uses R gets the same class under its own package (what aapt's --extra-packages would write, without its cost)
def appR = new File(genR, appPkg.replace('.', '/') + '/R.java')
def rText = appR.getText('UTF-8').replaceAll(/(?s)\/\*.*?\*\//, '').replaceAll(/(?m)^\s*\/\/.*\n/, '').replaceAll(/\n\s*\n/, '\n')
appR.setText(rText, 'UTF-8')
pkgs.each { pk ->
  def f = new File(genR, pk.replace('.', '/') + '/R.java')
  f.parentFile.mkdirs()
  f.setText(rText.replaceFirst(/(?m)^package [\w.]+;/, "package ${pk};"), 'UTF-8')
}
project.addCompileSourceRoot(genR.path)
def cfgDir = new File(target, 'test-classes/com/android/tools')
cfgDir.mkdirs()
new File(cfgDir, 'test_config.properties').text =
  "android_resource_apk=${apk.absolutePath}\n" +
  "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').absolutePath}\n" +
  "android_custom_package=${appPkg}\n"
log.info("aapt: R for ${appPkg} + ${pkgs.size()} extra packages, apk ${apk.length()} bytes")
