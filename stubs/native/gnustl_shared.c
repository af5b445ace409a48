/*
 * Stand-in for the NDK C++ runtime (libgnustl_shared.so) that the native proxy is linked
 * against on a device. The proxy stand-in (oprserver.c) is plain C, so this library only has to
 * exist for OprLocalServer.loadLibrary to load it.
 */
int gnustl_shared_stand_in = 1;
