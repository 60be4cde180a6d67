// Stand-in for ActiveAndroid's @Column: a model field stored in a column of its table.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

	/** SQLite's conflict clauses for a UNIQUE column. */
	enum ConflictAction { FAIL, REPLACE }

	String name();

	boolean unique() default false;

	ConflictAction onUniqueConflict() default ConflictAction.FAIL;
}
