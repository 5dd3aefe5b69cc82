#!/usr/bin/env python3
"""Finds the largest set of files under src/main/java that compiles, and reports what keeps the rest out.

Compiles every candidate .kt file (kotlinc, with the .java candidates as sources it may read) and then every
candidate .java file (javac, with the Kotlin classes on the class path), together with stubs/ and the R classes
that aapt generated, leaves out each file that has an error, and repeats until both compilers pass.

  python3 build/selection.py                      all of src/main/java; writes build/selected-sources.txt and
                                               build/report.txt (per package in/out, missing classes ranked)
  python3 build/selection.py --roots com/huawei/ascf --base-jar target/base.jar --out /tmp/x
                                               only the files under those roots, against a jar of an earlier
                                               build (what a part works on); nothing under build/ is written

Needs `mvn -q -B generate-sources` first (target/aars/classpath.txt and target/generated-sources/r).
"""
import argparse, collections, glob, os, re, shutil, subprocess, sys

TOP = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(TOP, 'src/main/java')
STUBS = os.path.join(TOP, 'stubs')
M2 = os.path.expanduser('~/.m2/repository')
KOTLIN = '2.4.21'
JERR = re.compile(r'^(/[^:]+\.java):(\d+): error: (.*)$')
KERR = re.compile(r'^([^:\s]+\.kt):(\d+):(\d+): error: (.*)$')

# the first commit's empty R shells stand for the classes that aapt generates: never compiled
SHELL = re.compile(r'(^|/)R(\.\d+)?\.java$')

# second copies from another version that clash with the copy in the build (README out-list): never candidates
SECOND_COPIES = {'com/syvonix/lib/applet/main/IntentsKt.kt'}


def rel(path):
    # a candidate's name: its path under src/main/java, or stubs/<path> for a stand-in
    path = os.path.realpath(os.path.join(TOP, path))
    if path.startswith(SRC + '/'):
        return path[len(SRC) + 1:]
    if path.startswith(STUBS + '/'):
        return 'stubs/' + path[len(STUBS) + 1:]
    return path


def src(p):
    return os.path.join(TOP, p) if p.startswith('stubs/') else os.path.join(SRC, p)


def order_key(p):
    # base files before their numbered pieces (A.java before A.2.java), so a clash keeps the base
    m = re.match(r'(.*?)(?:\.(\d+))?\.(java|kt)$', p)
    return (m.group(1), int(m.group(2) or 0), p)


def candidates(roots):
    out = []
    for root in roots:
        root = root[len('src/main/java/'):] if root.startswith('src/main/java/') else root
        base = os.path.join(SRC, root)
        if os.path.isfile(base):
            out.append(root)
            continue
        for d, _, fs in os.walk(base):
            for f in fs:
                if f.endswith(('.java', '.kt')):
                    p = os.path.relpath(os.path.join(d, f), SRC)
                    if not SHELL.search(p) and p not in SECOND_COPIES:
                        out.append(p)
    return sorted(set(out), key=order_key)


def stub_files():
    out = []
    for d, _, fs in os.walk(STUBS):
        out += [os.path.join(d, f) for f in fs if f.endswith(('.java', '.kt'))]
    return sorted(out)


def kotlin_cp():
    jars = []
    for a in ['kotlin-compiler-embeddable', 'kotlin-daemon-embeddable', 'kotlin-script-runtime', 'kotlin-stdlib']:
        jars += glob.glob(f'{M2}/org/jetbrains/kotlin/{a}/{KOTLIN}/{a}-{KOTLIN}.jar')
    jars += glob.glob(f'{M2}/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar')
    jars += glob.glob(f'{M2}/org/jetbrains/intellij/deps/trove4j/*/trove4j-*.jar')[:1]
    jars += sorted(glob.glob(f'{M2}/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.*/kotlinx-coroutines-core-jvm-*.jar'))[-1:]
    jars += glob.glob(f'{M2}/org/jetbrains/annotations/13.0/annotations-13.0.jar')
    return ':'.join(jars)


def run(cmd, log):
    with open(log, 'w') as f:
        return subprocess.run(cmd, stdout=f, stderr=subprocess.STDOUT).returncode


def parse(log, rx):
    # the files that a compiler log names in an error
    with open(log, errors='replace') as f:
        return {rel(m.group(1)) for m in map(rx.match, f) if m}


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--roots', nargs='*', default=['.'])
    ap.add_argument('--base-jar', default=None)
    ap.add_argument('--out', default=os.path.join(TOP, 'build/selected-sources.txt'))
    ap.add_argument('--report', default=None)
    ap.add_argument('--work', default=os.path.join(TOP, 'target/select'))
    ap.add_argument('--tests-only', action='store_true', help='only re-check the tests against the last full run')
    a = ap.parse_args()
    if a.report is None:
        a.report = os.path.join(os.path.dirname(a.out), 'report.txt')
    cpfile = os.path.join(TOP, 'target/aars/classpath.txt')
    rdir = os.path.join(TOP, 'target/generated-sources/r')
    if not os.path.isfile(cpfile) or not os.path.isdir(rdir):
        sys.exit('run `mvn -q -B generate-sources` first')
    cp = [l.strip() for l in open(cpfile) if l.strip()]
    lombok = glob.glob(f'{M2}/org/projectlombok/lombok/*/lombok-*.jar')
    if a.base_jar:
        cp.insert(0, os.path.abspath(a.base_jar))
    rfiles = sorted(glob.glob(rdir + '/**/R.java', recursive=True))
    # the R classes are compiled once (they change only with the resources) and read from the class path
    rcls = os.path.join(TOP, 'target/select-r')
    stamp = os.path.join(rcls, '.stamp')
    newest = max(os.path.getmtime(f) for f in rfiles)
    if not os.path.isfile(stamp) or os.path.getmtime(stamp) < newest:
        shutil.rmtree(rcls, ignore_errors=True)
        os.makedirs(rcls)
        with open(os.path.join(rcls, 'args'), 'w') as f:
            f.write('-nowarn -d %s\n' % rcls + '\n'.join(rfiles) + '\n')
        if run(['javac', '-J-Xmx8g', '@' + os.path.join(rcls, 'args')], os.path.join(rcls, 'log')) != 0:
            sys.exit('the R classes do not compile; see ' + os.path.join(rcls, 'log'))
        open(stamp, 'w').close()
    cp.insert(0, rcls)
    # the stand-ins are candidates too: one that needs a class that is out stays out with it
    cand = candidates(a.roots) + sorted('stubs/' + os.path.relpath(f, STUBS) for f in stub_files())
    if a.tests_only:
        select_tests(a, cp, os.path.join(a.work, 'jclasses'), os.path.join(a.work, 'kclasses'), lombok)
        return
    os.makedirs(a.work, exist_ok=True)
    kcp = kotlin_cp()
    rnd = 0
    while True:
        rnd += 1
        kts = [p for p in cand if p.endswith('.kt')]
        javas = [p for p in cand if p.endswith('.java')]
        kout = os.path.join(a.work, 'kclasses')
        shutil.rmtree(kout, ignore_errors=True)
        kbad = set()
        if kts:
            args = os.path.join(a.work, 'kargs')
            with open(args, 'w') as f:
                f.write('-nowarn\n-Xnullability-annotations=@android.annotation:ignore\n-no-stdlib\n-no-reflect\n-jvm-target\n17\n')
                f.write('-Xplugin=%s/org/jetbrains/kotlin/kotlin-parcelize-compiler/%s/kotlin-parcelize-compiler-%s.jar\n' % (M2, KOTLIN, KOTLIN))
                f.write('-d\n%s\n-cp\n%s\n' % (kout, ':'.join(cp + glob.glob(f'{M2}/org/jetbrains/kotlin/kotlin-stdlib/{KOTLIN}/*.jar'))))
                for p in kts + javas:
                    f.write(src(p) + '\n')
            log = os.path.join(a.work, 'kotlinc.%d.log' % rnd)
            rc = run(['java', '-Duser.dir=' + TOP, '-Xmx10g', '-Xss8m', '-cp', kcp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@' + args], log)
            kbad = {b for b in parse(log, KERR) if b.endswith('.kt')}
            kbad &= set(kts)
            if rc != 0 and not kbad:
                sys.exit('kotlinc failed without a file to leave out; see ' + log)
        if kbad:
            cand = [p for p in cand if p not in kbad]
            print(f'round {rnd}: kotlinc left out {len(kbad)}; {len(cand)} left', flush=True)
            continue
        jout = os.path.join(a.work, 'jclasses')
        shutil.rmtree(jout, ignore_errors=True)
        os.makedirs(jout)
        args = os.path.join(a.work, 'jargs')
        with open(args, 'w') as f:
            f.write('-encoding UTF-8 -nowarn -Xmaxerrs 1000000 -Xmaxwarns 0 -implicit:none -XDshould-stop.ifError=FLOW --release 17\n')
            f.write('-d %s\n' % jout)
            f.write('-cp %s\n' % ':'.join([kout] + cp))
            if lombok:
                f.write('-processorpath %s\n' % lombok[0])
            for p in javas:
                f.write('"%s"\n' % src(p))
        log = os.path.join(a.work, 'javac.%d.log' % rnd)
        rc = run(['javac', '-J-Xmx12g', '-J-Xss8m', '@' + args], log)
        jbad = parse(log, JERR) & set(javas)
        if rc != 0 and not jbad:
            sys.exit('javac failed without a file to leave out; see ' + log)
        if not jbad:
            break
        cand = [p for p in cand if p not in jbad]
        print(f'round {rnd}: javac left out {len(jbad)}; {len(cand)} left', flush=True)

    main_sel = sorted(p for p in cand if not p.startswith('stubs/'))
    stub_sel = sorted(p[len('stubs/'):] for p in cand if p.startswith('stubs/'))
    with open(a.out, 'w') as f:
        f.write('\n'.join(main_sel) + '\n' if main_sel else '__none__\n')
    with open(os.path.join(os.path.dirname(a.out), 'selected-stubs.txt'), 'w') as f:
        f.write('\n'.join(stub_sel) + '\n' if stub_sel else '__none__\n')
    if a.roots == ['.']:
        select_tests(a, cp, jout, kout, lombok)
    write_report(a, main_sel, candidates(a.roots), stub_sel, cp)
    print(f'{len(main_sel)} files and {len(stub_sel)} stand-ins compile; selection in {a.out}; report in {a.report}')


def select_tests(a, cp, jout, kout, lombok):
    # a test whose classes under test are out of the build is left out with them (build/excluded-tests.txt)
    tsrc = os.path.join(TOP, 'src/test/java')
    tests = sorted(os.path.relpath(os.path.join(d, f), tsrc) for d, _, fs in os.walk(tsrc) for f in fs if f.endswith('.java'))
    tcp = [l.strip() for l in open(os.path.join(TOP, 'target/aars/test-classpath.txt')) if l.strip()]
    bad = set()
    while tests:
        out = os.path.join(a.work, 'tclasses')
        shutil.rmtree(out, ignore_errors=True)
        os.makedirs(out)
        args = os.path.join(a.work, 'targs')
        with open(args, 'w') as f:
            f.write('-encoding UTF-8 -nowarn -Xmaxerrs 100000 -implicit:none --release 17 -proc:none\n-d %s\n' % out)
            f.write('-cp %s\n' % ':'.join([jout, kout] + cp + tcp))
            for t in tests:
                f.write('"%s"\n' % os.path.join(tsrc, t))
        log = os.path.join(a.work, 'javac-tests.log')
        run(['javac', '-J-Xmx4g', '@' + args], log)
        b = {os.path.relpath(os.path.realpath(m.group(1)), tsrc) for m in map(JERR.match, open(log, errors='replace')) if m}
        if not b:
            break
        bad |= b
        tests = [t for t in tests if t not in b]
    with open(os.path.join(os.path.dirname(a.out), 'excluded-tests.txt'), 'w') as f:
        f.write('\n'.join(sorted(bad)) + '\n' if bad else '__none__\n')
    print(f'tests: {len(tests)} compile, {len(bad)} left out with their classes')


def write_report(a, cand, allc, stub_sel, cp):
    # re-run nothing: rank missing names by scanning what the left-out files name and nothing in the build defines
    # (built stand-ins and the classes of the base jar count as defined)
    inset = set(cand)
    pk = collections.Counter()
    pko = collections.Counter()
    for p in allc:
        d = os.path.dirname(p)
        (pk if p in inset else pko)[d] += 1
    need = collections.Counter()
    imp = re.compile(r'^import\s+(?:static\s+)?([\w.]+)\s*;?\s*$', re.M)
    known = ('java.', 'javax.', 'android.', 'kotlin.', 'kotlinx.', 'org.json.', 'org.w3c.', 'org.xml.', 'dalvik.')
    cp_classes = load_cp_classes(cp) | {p.rsplit('.', 1)[0].replace('/', '.') for p in stub_sel}
    for p in allc:
        if p in inset:
            continue
        try:
            t = open(os.path.join(SRC, p), errors='replace').read()
        except OSError:
            continue
        names = set()
        for m in imp.finditer(t):
            q = m.group(1)
            if q.startswith(known) or q.endswith('.R') or q in cp_classes:
                continue
            cls = q.rsplit('.', 1)[-1]
            if not cls[:1].isupper():
                continue
            if os.path.isfile(os.path.join(SRC, q.replace('.', '/') + '.java')) or \
               os.path.isfile(os.path.join(SRC, q.replace('.', '/') + '.kt')):
                if q.replace('.', '/') + '.java' in inset or q.replace('.', '/') + '.kt' in inset:
                    continue
                names.add(q + ' (in tree, out)')
            else:
                names.add(q)
        for n in names:
            need[n] += 1
    with open(a.report, 'w') as f:
        tot_in, tot_out = len(cand), len(allc) - len(cand)
        f.write(f'files in {tot_in}, out {tot_out}\n\n## per package: in / out\n')
        for d in sorted(set(pk) | set(pko)):
            f.write(f'{d.replace("/", ".")}\t{pk[d]}\t{pko[d]}\n')
        f.write('\n## classes that left-out files import and the build lacks, by how many files import them\n')
        for n, c in need.most_common():
            f.write(f'{c}\t{n}\n')


def load_cp_classes(cp):
    import zipfile
    out = set()
    for j in cp:
        try:
            with zipfile.ZipFile(j) as z:
                for n in z.namelist():
                    if n.endswith('.class') and '$' not in n:
                        out.add(n[:-6].replace('/', '.'))
        except Exception:
            pass
    return out


if __name__ == '__main__':
    main()
