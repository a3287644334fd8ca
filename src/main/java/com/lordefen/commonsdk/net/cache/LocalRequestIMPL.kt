package com.lordefen.commonsdk.net.cache

/**
 * The cache used while no one is logged in: UserRequestIMPL on the fixed table
 * MBCRequestCacheTable_local (account names are hex digits, so none clashes with it).
 */
class LocalRequestIMPL : CacheRequest by UserRequestIMPL("local")
