package db

/**
 * A compiled SQL program whose bind arguments are collected before it runs (the holder keeps them
 * in its params list).
 */
interface SupportProgram
