// Stand-in for the repository client API's marker interface of type-based objects.
package com.seldevia.fc.common;

public interface IDfDynamicInheritance
{
}
