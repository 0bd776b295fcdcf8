/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.evdario.decoshot.data.resolver;

public class DataResolverHistory
{
}
