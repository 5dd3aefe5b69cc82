// Runs at 'initialize' (gmavenplus execute, dependency resolution = test).
// For every resolved dependency of type aar:
//   - unpack it once into target/aars/<groupId>__<artifactId>/
//   - point the Maven artifact at its classes.jar and mark it "added to classpath",
//     so javac, kotlinc and surefire all see it, in its own scope (compile/test).
//   - libs/*.jar inside the AAR are added as extra synthetic artifacts of the same scope.
// It also writes target/aars/res-dirs.txt and target/aars/packages.txt for aapt.
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def aarRoot = new File(project.build.directory, 'aars')
aarRoot.mkdirs()
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'
jarHandler.extension = 'jar'

def unzip = { File zip, File dest ->
  new ZipFile(zip).withCloseable { z ->
    z.entries().each { e ->
      def f = new File(dest, e.name)
      if (!f.canonicalPath.startsWith(dest.canonicalPath + File.separator)) return
      if (e.directory) { f.mkdirs(); return }
      f.parentFile.mkdirs()
      z.getInputStream(e).withCloseable { ins -> f.withOutputStream { it << ins } }
    }
  }
}

def resDirs = []
def packages = [] as LinkedHashSet
def extra = []
int n = 0
project.artifacts.findAll { it.type == 'aar' }.each { a ->
  def dir = new File(aarRoot, "${a.groupId}__${a.artifactId}")
  def src = a.file
  if (!src.name.endsWith('.aar')) {   // already re-pointed in this session
    return
  }
  def stamp = new File(dir, '.from')
  if (!stamp.isFile() || stamp.text != src.path) {
    dir.deleteDir(); dir.mkdirs(); unzip(src, dir); stamp.text = src.path; n++
  }
  def classes = new File(dir, 'classes.jar')
  if (classes.isFile()) {
    a.file = classes
    a.artifactHandler = jarHandler
  }
  new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { j ->
    def x = new DefaultArtifact(a.groupId, a.artifactId + '--libs--' + j.name, a.version, a.scope, 'jar', null, jarHandler)
    x.file = j; x.resolved = true
    extra << x
  }
  def res = new File(dir, 'res')
  if (a.scope in ['compile', 'provided', 'system', 'runtime'] && res.isDirectory() && res.list().length > 0) resDirs << res.path
  def mf = new File(dir, 'AndroidManifest.xml')
  if (a.scope in ['compile', 'provided', 'system', 'runtime'] && mf.isFile()) {
    def pkg = new groovy.xml.XmlSlurper().parse(mf).@package.text()
    if (pkg) packages << pkg
  }
}
if (extra) {
  // getArtifacts() is a filtered view that Maven recomputes for later mojos; add to the resolved set itself
  def all = new LinkedHashSet(project.artifacts)
  all.addAll(extra)
  project.setResolvedArtifacts(all)
}
// class path for build/select.py (compile scope, AARs re-pointed at their classes.jar)
new File(aarRoot, 'classpath.txt').text = project.artifacts.findAll { it.scope in ['compile', 'provided', 'system', 'runtime'] && it.file?.name?.endsWith('.jar') }.collect { it.file.path }.join('\n') + '\n'
new File(aarRoot, 'test-classpath.txt').text = project.artifacts.findAll { it.file?.name?.endsWith('.jar') }.collect { it.file.path }.join('\n') + '\n'
new File(aarRoot, 'res-dirs.txt').text = resDirs.join('\n') + '\n'
new File(aarRoot, 'packages.txt').text = packages.join('\n') + '\n'
project.properties.setProperty('aar.packages', packages.join(':'))
log.info("AARs: ${project.artifacts.count { it.type == 'aar' }} on class path (${n} newly unpacked), ${extra.size()} libs jars, ${resDirs.size()} res dirs, ${packages.size()} R packages")
