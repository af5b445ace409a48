/*
 * Stand-in for the launcher's JSON library (libtvjson.so) that the native proxy loads on a
 * device. The proxy stand-in (oprserver.c) parses no JSON, so this library only has to exist for
 * OprLocalServer.loadLibrary to load it.
 */
int tvjson_stand_in = 1;
