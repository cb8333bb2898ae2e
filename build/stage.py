#!/usr/bin/env python3
"""Recomputes the staging list in pom.xml: the largest set of src/main/java files that compiles (Kotlin rounds through
Maven, Java rounds through javac directly, a clean Maven compile to confirm). Usage: python3 build/stage.py [root [start.json]]"""
import os, re, subprocess, sys, json
ROOT=os.path.abspath(sys.argv[1] if len(sys.argv)>1 else '.'); SRC=ROOT+'/src/main/java'
os.chdir(ROOT); os.makedirs('target', exist_ok=True)
allf=sorted(os.path.relpath(os.path.join(d,f),SRC) for d,_,fs in os.walk(SRC) for f in fs if f.endswith(('.java','.kt')))
cur=set(allf)
if len(sys.argv)>2: cur=set(json.load(open(sys.argv[2])))&set(allf)
def write_pom(sel):
    dirs={}
    for f in allf: dirs.setdefault(os.path.dirname(f),[]).append(f)
    inc=[];exc=[]
    for d in sorted(dirs):
        fs=dirs[d]; ins=[f for f in fs if f in sel]
        if not ins: continue
        inc.append((d+'/*') if d else '*')
        exc+= [f for f in fs if f not in sel]
    body='                  <includes>\n'+''.join(f'                    <include>{i}</include>\n' for i in inc)+'                  </includes>\n                  <excludes>\n'+''.join(f'                    <exclude>{e}</exclude>\n' for e in exc)+'                  </excludes>\n'
    s=open('pom.xml').read()
    s=re.sub(r'                  <includes>\n.*?                  </excludes>\n',lambda m: body,s,count=1,flags=re.S)
    open('pom.xml','w').write(s)
def mvn():
    subprocess.run(['rm','-rf','target/classes','target/kotlin-classes','target/aar'])
    r=subprocess.run(['mvn','-o','-q','compile'],capture_output=True,text=True)
    out=re.sub(r'\x1b\[[0-9;]*m','',r.stdout+r.stderr); open('target/stage_last.log','w').write(out)
    bad={m.group(1) for m in re.finditer(r'staged-src/([^:\s\[]+\.(?:kt|java))',out)}
    return r.returncode,bad
cp=None
def javac(sel):
    global cp
    if cp is None:
        subprocess.run(['mvn','-o','-q','dependency:build-classpath','-Dmdep.outputFile=target/cp.txt','-Dmdep.includeScope=compile'],capture_output=True)
        cp='target/classes:'+open('target/cp.txt').read().strip()
    files=['src/main/java/'+f for f in sel if f.endswith('.java')]
    for d in ['stubs','target/generated-sources/r']:
        for dp,_,fs in os.walk(d):
            files+=[os.path.join(dp,f) for f in fs if f.endswith('.java')]
    open('target/jfiles.txt','w').write('\n'.join(files))
    lombok=os.path.expanduser('~/.m2/repository/org/projectlombok/lombok/1.18.30/lombok-1.18.30.jar')
    subprocess.run(['rm','-rf','target/jfast']); os.makedirs('target/jfast')
    r=subprocess.run(['javac','-nowarn','-Xmaxerrs','100000','-XDshould-stop.ifError=FLOW','-encoding','UTF-8','--release','17','-processorpath',lombok,'-cp',cp,'-d','target/jfast','@target/jfiles.txt'],capture_output=True,text=True)
    bad={m.group(1) for m in re.finditer(r'src/main/java/(\S+\.java):\d+: error',r.stdout+r.stderr)}
    other=re.findall(r'^(?!src/main/java)(\S+\.java):\d+: error.*',r.stdout+r.stderr,re.M)
    if other: print('errors outside src/main/java:',other[:5],flush=True)
    return r.returncode,bad
it=0
while True:
    it+=1
    write_pom(cur); json.dump(sorted(cur),open('target/stage_state.json','w'))
    rc,bad=mvn(); bad&=cur
    print(f'mvn {it}: {len(cur)} files rc={rc} bad={len(bad)}',flush=True)
    if rc==0: break
    if any(b.endswith('.kt') for b in bad):
        cur-={b for b in bad if b.endswith('.kt')}; continue
    # Kotlin passed: Java rounds with javac directly (Kotlin classes are in target/classes now)
    cur-=bad
    while True:
        rc,bad=javac(cur); bad&=cur
        print(f'  javac: {len(cur)} files rc={rc} bad={len(bad)}',flush=True)
        if rc==0 or not bad: break
        cur-=bad
print('final',len(cur),flush=True)
