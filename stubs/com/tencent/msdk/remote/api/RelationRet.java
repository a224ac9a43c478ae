// Stand-in for the MSDK sign-in SDK: the answer to a friends query, which this game never asks.
package com.tencent.msdk.remote.api;

public class RelationRet {
}
