/*
 * Stand-in for the native library "irsock" of de.dalsavik.irsocket.linux. This machine's kernel
 * has no IrDA sockets, so instead of an IrDA peer the socket connects to a local Unix-domain
 * socket whose path is in the environment variable JTRAK_IRDA_SOCKET (the stand-in dive computer
 * of stubs/ listens there). The service name and port the program passes are not used.
 */
#include <jni.h>
#include <errno.h>
#include <string.h>
#include <stdlib.h>
#include <unistd.h>
#include <sys/ioctl.h>
#include <sys/socket.h>
#include <sys/un.h>

static jint getFd(JNIEnv *env, jobject fdObj)
{
  jclass cls;
  if (fdObj == NULL)
    return -1;
  cls = (*env)->GetObjectClass(env, fdObj);
  return (*env)->GetIntField(env, fdObj, (*env)->GetFieldID(env, cls, "fd", "I"));
}

static void setFd(JNIEnv *env, jobject fdObj, jint fd)
{
  jclass cls = (*env)->GetObjectClass(env, fdObj);
  (*env)->SetIntField(env, fdObj, (*env)->GetFieldID(env, cls, "fd", "I"), fd);
}

static jobject newFd(JNIEnv *env, jint fd)
{
  jclass cls = (*env)->FindClass(env, "java/io/FileDescriptor");
  jobject obj = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
  setFd(env, obj, fd);
  return obj;
}

static void throwIO(JNIEnv *env, const char *msg)
{
  (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), msg);
}

JNIEXPORT jobject JNICALL Java_de_dalsavik_irsocket_linux_IrSocketImplLinux_socketCreate
  (JNIEnv *env, jclass cls, jboolean isServer)
{
  int fd = socket(AF_UNIX, SOCK_STREAM, 0);
  if (fd < 0)
  {
    throwIO(env, strerror(errno));
    return NULL;
  }
  return newFd(env, fd);
}

JNIEXPORT void JNICALL Java_de_dalsavik_irsocket_linux_IrSocketImplLinux_socketConnect
  (JNIEnv *env, jclass cls, jobject fdObj, jstring serial, jint port)
{
  struct sockaddr_un addr;
  const char *path = getenv("JTRAK_IRDA_SOCKET");
  int fd = getFd(env, fdObj);
  int s;

  if (path == NULL || strlen(path) >= sizeof(addr.sun_path))
  {
    throwIO(env, "JTRAK_IRDA_SOCKET names no socket");
    return;
  }
  memset(&addr, 0, sizeof(addr));
  addr.sun_family = AF_UNIX;
  strcpy(addr.sun_path, path);

  /* a fresh socket each try, put in the place of fd once it is connected */
  s = socket(AF_UNIX, SOCK_STREAM, 0);
  if (s < 0 || connect(s, (struct sockaddr *) &addr, sizeof(addr)) < 0)
  {
    int err = errno;
    if (s >= 0)
      close(s);
    throwIO(env, strerror(err));
    return;
  }
  if (dup2(s, fd) < 0)
  {
    int err = errno;
    close(s);
    throwIO(env, strerror(err));
    return;
  }
  close(s);
}

JNIEXPORT jint JNICALL Java_de_dalsavik_irsocket_linux_IrSocketImplLinux_socketAvailable
  (JNIEnv *env, jclass cls, jobject fdObj)
{
  int n = 0;
  int fd = getFd(env, fdObj);
  if (fd < 0 || ioctl(fd, FIONREAD, &n) < 0)
  {
    throwIO(env, "socket closed");
    return 0;
  }
  return n;
}

static void closeOne(JNIEnv *env, jobject fdObj)
{
  int fd = getFd(env, fdObj);
  if (fd >= 0)
  {
    /* wakes a read that is blocked on this socket */
    shutdown(fd, SHUT_RDWR);
    close(fd);
    setFd(env, fdObj, -1);
  }
}

JNIEXPORT void JNICALL Java_de_dalsavik_irsocket_linux_IrSocketImplLinux_socketClose
  (JNIEnv *env, jclass cls, jobject in, jobject out)
{
  if (in != NULL)
    closeOne(env, in);
  if (out != NULL)
    closeOne(env, out);
}

JNIEXPORT jobject JNICALL Java_de_dalsavik_irsocket_linux_IrSocketImplLinux_dupFD
  (JNIEnv *env, jclass cls, jobject fdObj)
{
  int fd = dup(getFd(env, fdObj));
  if (fd < 0)
  {
    throwIO(env, strerror(errno));
    return NULL;
  }
  return newFd(env, fd);
}

JNIEXPORT jint JNICALL Java_de_dalsavik_irsocket_linux_IrSocketInputStream_nativeRead__Ljava_io_FileDescriptor_2_3BII
  (JNIEnv *env, jobject self, jobject fdObj, jbyteArray buf, jint off, jint len)
{
  jbyte *tmp;
  ssize_t n;
  int fd = getFd(env, fdObj);

  if (fd < 0)
  {
    throwIO(env, "socket closed");
    return -1;
  }
  if (len == 0)
    return 0;
  tmp = malloc(len);
  if (tmp == NULL)
  {
    throwIO(env, "out of memory");
    return -1;
  }
  do
    n = recv(fd, tmp, len, 0);
  while (n < 0 && errno == EINTR);
  if (n > 0)
    (*env)->SetByteArrayRegion(env, buf, off, n, tmp);
  free(tmp);
  if (n < 0)
  {
    throwIO(env, strerror(errno));
    return -1;
  }
  return n == 0 ? -1 : (jint) n;
}

JNIEXPORT jint JNICALL Java_de_dalsavik_irsocket_linux_IrSocketInputStream_nativeRead__Ljava_io_FileDescriptor_2
  (JNIEnv *env, jobject self, jobject fdObj)
{
  unsigned char b;
  ssize_t n;
  int fd = getFd(env, fdObj);

  if (fd < 0)
  {
    throwIO(env, "socket closed");
    return -1;
  }
  do
    n = recv(fd, &b, 1, 0);
  while (n < 0 && errno == EINTR);
  if (n < 0)
  {
    throwIO(env, strerror(errno));
    return -1;
  }
  return n == 0 ? -1 : b;
}

static void writeAll(JNIEnv *env, int fd, const jbyte *p, jint len)
{
  while (len > 0)
  {
    ssize_t n = send(fd, p, len, MSG_NOSIGNAL);
    if (n < 0)
    {
      if (errno == EINTR)
        continue;
      throwIO(env, strerror(errno));
      return;
    }
    p += n;
    len -= n;
  }
}

JNIEXPORT void JNICALL Java_de_dalsavik_irsocket_linux_IrSocketOutputStream_nativeWrite__Ljava_io_FileDescriptor_2_3BII
  (JNIEnv *env, jobject self, jobject fdObj, jbyteArray buf, jint off, jint len)
{
  jbyte *tmp;
  int fd = getFd(env, fdObj);

  if (fd < 0)
  {
    throwIO(env, "socket closed");
    return;
  }
  tmp = malloc(len > 0 ? len : 1);
  if (tmp == NULL)
  {
    throwIO(env, "out of memory");
    return;
  }
  (*env)->GetByteArrayRegion(env, buf, off, len, tmp);
  writeAll(env, fd, tmp, len);
  free(tmp);
}

JNIEXPORT void JNICALL Java_de_dalsavik_irsocket_linux_IrSocketOutputStream_nativeWrite__Ljava_io_FileDescriptor_2I
  (JNIEnv *env, jobject self, jobject fdObj, jint val)
{
  jbyte b = (jbyte) val;
  int fd = getFd(env, fdObj);

  if (fd < 0)
  {
    throwIO(env, "socket closed");
    return;
  }
  writeAll(env, fd, &b, 1);
}
