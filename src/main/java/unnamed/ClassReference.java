/*
 * Lightweight KotlinClass view of a Java Class for use without full Kotlin reflection. Names come
 * from ClassNameMapper, with Java names as the fallback. Instance checks handle the FunctionN
 * interfaces and primitive classes, and equality and hashing both go through
 * JobFactory.javaObjectType. isAbstract and getTypeParameters throw ReflectionUnavailableError. A
 * static table, built once at class load, maps Function0 through Function22 to their arity.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class ClassReference implements KotlinClass, ClassHolder {
   public static final ClassNameMapper Companion = new ClassNameMapper(null);
   // Function interface class -> arity
   public static final Map classIds;
   public final Class jClass;

   static {
      // The list position doubles as the arity, so the 23 classes must stay in order from
      // Function0 to Function22; Function3 sits at index 3 and maps to 3.
      Iterable functionClasses = ListUtils.listOf(new Class[]{Function0.class, Function1.class, Function2.class, Function3.class, Function4.class, Function5.class, Function6.class, Function7.class, Function8.class, Function9.class, Function10.class, Function11.class, Function12.class, Function13.class, Function14.class, Function15.class, Function16.class, Function17.class, Function18.class, Function19.class, Function20.class, Function21.class, Function22.class});
      // Presizes the pair list through sizeOrDefault, with 10 given as the default.
      ArrayList pairs = new ArrayList(CollectionSizes.sizeOrDefault(functionClasses, 10));
      int index = 0;

      int nextIndex;
      Class functionClass;
      for(Iterator iterator = functionClasses.iterator(); iterator.hasNext(); index = nextIndex) {
         functionClass = (Class)iterator.next();
         nextIndex = index + 1;
         // A negative index can only come from int overflow. The helper call is followed by throw
         // null, so this branch never continues.
         if (index < 0) {
            ListUtils.throwIndexOverflow();
            throw null;
         }

         Integer arity = index;
         pairs.add(new Pair(functionClass, arity));
      }

      classIds = MapFactory.toMap(pairs);
   }

   public ClassReference(Class jClass) {
      // getClass serves as a null check, so a null jClass throws NullPointerException here rather
      // than later.
      jClass.getClass();
      this.jClass = jClass;
   }

   @Override
   public final String getQualifiedName() {
      Companion.getClass();
      Class jClass = this.jClass;
      jClass.getClass();
      // Anonymous and local classes have no qualified name, so both return null.
      if (!jClass.isAnonymousClass() && !jClass.isLocalClass()) {
         String name;
         // For an array of a primitive type, "Array" is appended to the component's mapped name
         // when ClassNameMapper knows it; object arrays and unmapped primitives become
         // kotlin.Array.
         if (jClass.isArray()) {
            Class componentType = jClass.getComponentType();
            if (componentType.isPrimitive()) {
               String componentName = ClassNameMapper.kotlinQualifiedName(componentType.getName());
               if (componentName != null) {
                  name = componentName.concat("Array");
               } else {
                  name = null;
               }
            } else {
               name = null;
            }

            if (name == null) {
               name = "kotlin.Array";
            }

            return name;
         } else {
            String mapped = ClassNameMapper.kotlinQualifiedName(jClass.getName());
            if (mapped == null) {
               // Classes the mapper does not cover fall back to the Java canonical name.
               mapped = jClass.getCanonicalName();
            }

            return mapped;
         }
      } else {
         return null;
      }
   }

   @Override
   public final boolean isAbstract() {
      throw new ReflectionUnavailableError();
   }

   @Override
   public final String getSimpleName() {
      Companion.getClass();
      Class jClass = this.jClass;
      jClass.getClass();
      if (jClass.isAnonymousClass()) {
         return null;
      } else if (jClass.isLocalClass()) {
         String simpleName = jClass.getSimpleName();
         Method enclosingMethod = jClass.getEnclosingMethod();
         String prefix;
         if (enclosingMethod != null) {
            // The prefix is the enclosing method's name followed by "$"; an enclosing constructor
            // gets the same treatment below.
            StringBuilder builder = new StringBuilder();
            builder.append(enclosingMethod.getName());
            builder.append("$");
            prefix = builder.toString();
            return StringsKt.O(simpleName, prefix, simpleName);
         } else {
            Constructor enclosingConstructor = jClass.getEnclosingConstructor();
            if (enclosingConstructor != null) {
               prefix = enclosingConstructor.getName() + "$";
               return StringsKt.O(simpleName, prefix, simpleName);
            } else {
               // With neither an enclosing method nor an enclosing constructor, a result of -1
               // keeps the whole simple name; any other result keeps only the text after that
               // position.
               int dollarIndex = StringsKt.D(simpleName, '$', 0, 6);
               if (dollarIndex == -1) {
                  return simpleName;
               } else {
                  int start = dollarIndex + 1;
                  return simpleName.substring(start, simpleName.length());
               }
            }
         }
      } else if (jClass.isArray()) {
         Class componentType = jClass.getComponentType();
         String name;
         if (componentType.isPrimitive()) {
            String componentName = ClassNameMapper.kotlinSimpleName(componentType.getName());
            if (componentName != null) {
               name = componentName.concat("Array");
            } else {
               name = null;
            }
         } else {
            name = null;
         }

         if (name == null) {
            // Object arrays and unmapped primitive arrays share the plain simple name Array.
            name = "Array";
         }

         return name;
      } else {
         String mapped = ClassNameMapper.kotlinSimpleName(jClass.getName());
         if (mapped == null) {
            mapped = jClass.getSimpleName();
         }

         return mapped;
      }
   }

   @Override
   public final boolean isInstance2(Object value) {
      Companion.getClass();
      Class jClass = this.jClass;
      jClass.getClass();
      Map ids = classIds;
      ids.getClass();
      // A hit means jClass is one of Function0 to Function22, so the check is made by arity
      // instead of by Class.isInstance.
      Integer arity = (Integer)ids.get(jClass);
      if (arity != null) {
         return UiHelpers.isFunctionOfArity(arity.intValue(), value);
      } else {
         // Class.isInstance is false for every value when the class is primitive, so a primitive
         // is first replaced by the class that JobFactory.javaObjectType returns.
         if (jClass.isPrimitive()) {
            jClass = JobFactory.javaObjectType(Reflection.factory.classFor(jClass));
         }

         return jClass.isInstance(value);
      }
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      // Both sides go through javaObjectType, the same as hashCode below, so equal references
      // always share a hash code.
      if (other instanceof ClassReference && JobFactory.javaObjectType(this).equals(JobFactory.javaObjectType((KotlinClass)other))) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final Class getJClass() {
      return this.jClass;
   }

   @Override
   public final List getTypeParameters() {
      throw new ReflectionUnavailableError();
   }

   @Override
   public final int hashCode() {
      return JobFactory.javaObjectType(this).hashCode();
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.jClass.toString());
      builder.append(" (Kotlin reflection is not available)");
      return builder.toString();
   }
}
